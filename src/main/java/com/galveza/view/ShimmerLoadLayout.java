package com.galveza.view;

import android.content.Context;
import android.util.AttributeSet;

import com.facebook.shimmer.ShimmerFrameLayout;

/**
 * Skeleton shown while a page loads. It shimmers its placeholder children until stop is called
 * when the data (or an error) arrives, then it goes away.
 */
public class ShimmerLoadLayout extends ShimmerFrameLayout {

    public ShimmerLoadLayout(Context context) {
        super(context);
    }

    public ShimmerLoadLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ShimmerLoadLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void stop() {
        stopShimmer();
        hideShimmer();
        setVisibility(GONE);
    }
}
