/*
 * Limits the measured height to mhrv_maxHeight by turning the height spec into AT_MOST before
 * RecyclerView measures, so content shorter than the limit keeps its own height. maxHeight stays 0
 * without the attribute, or with the one-argument constructor, which skips init, and then
 * measuring is left unchanged.
 */
package com.altano.appresource.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

import com.altano.appresource.R;

/**
 * RecyclerView that grows with its content up to a maximum height (attribute mhrv_maxHeight)
 * and scrolls beyond it. Without the attribute it is not limited.
 */
public class MaxHeightRecyclerView extends RecyclerView {

    private int maxHeight;

    public MaxHeightRecyclerView(Context context) {
        super(context);
    }

    public MaxHeightRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public MaxHeightRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        TypedArray array = getContext().obtainStyledAttributes(attrs, R.styleable.MaxHeightRecyclerView);
        maxHeight = array.getDimensionPixelSize(R.styleable.MaxHeightRecyclerView_mhrv_maxHeight, 0);
        array.recycle();
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        if (maxHeight > 0) {
            // With a 300px limit, a parent spec of EXACTLY 500 becomes AT_MOST 300, AT_MOST 200
            // stays AT_MOST 200, and UNSPECIFIED becomes AT_MOST 300. An EXACTLY spec always
            // becomes AT_MOST, so the view may end up shorter than the parent asked.
            int limit = MeasureSpec.getMode(heightSpec) == MeasureSpec.UNSPECIFIED
                    ? maxHeight : Math.min(maxHeight, MeasureSpec.getSize(heightSpec));
            heightSpec = MeasureSpec.makeMeasureSpec(limit, MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthSpec, heightSpec);
    }
}
