// Stand-in for the app's fork of iielse ImageViewer (com.github.iielse.imageviewer.widgets), which no
// registry serves: the large-image page view (SubsamplingScaleImageView, served). Once an image's
// size is known it picks how the image fits: a long image fills the width from its top, any other
// is shown whole and centred (applied by resetScaleAndCenter); either may be zoomed to twice the
// size that fills the view.
package com.github.iielse.imageviewer.widgets;

import android.content.Context;
import android.util.AttributeSet;

import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;

public class SubsamplingScaleImageView2 extends SubsamplingScaleImageView {

    /** Images this many times taller (relative to width) than the view are "long". */
    private static final float LONG_IMAGE_RATIO = 2.5f;

    public SubsamplingScaleImageView2(Context context) {
        super(context);
    }

    public SubsamplingScaleImageView2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onReady() {
        super.onReady();
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        boolean rotated = getAppliedOrientation() == ORIENTATION_90 || getAppliedOrientation() == ORIENTATION_270;
        int imageWidth = rotated ? getSHeight() : getSWidth();
        int imageHeight = rotated ? getSWidth() : getSHeight();
        if (width <= 0 || height <= 0 || imageWidth <= 0 || imageHeight <= 0) {
            return;
        }
        boolean longImage = (float) imageHeight / imageWidth > LONG_IMAGE_RATIO * height / width;
        setMinimumScaleType(longImage ? SCALE_TYPE_START : SCALE_TYPE_CENTER_INSIDE);
        float fill = Math.max((float) width / imageWidth, (float) height / imageHeight);
        setMaxScale(Math.max(2f, fill * 2f));
    }
}
