// In-house image edit library (com.xinlan.imageeditlibrary): the editor's picture, zoomed by
// pinching (between 1x and 4x of the fitted size).
package com.xinlan.imageeditlibrary.editimage.view.imagezoom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

/**
 * Pinching multiplies a kept scale, clamped to 1–4 (3 × 1.5 gives 4), into the view's scale, and
 * every touch is consumed.
 */
public class ImageViewTouch extends ImageViewTouchBase {

    private float scale = 1f;
    private final ScaleGestureDetector detector;

    public ImageViewTouch(Context context, AttributeSet attrs) {
        super(context, attrs);
        detector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector d) {
                scale = Math.max(1f, Math.min(4f, scale * d.getScaleFactor()));
                setScaleX(scale);
                setScaleY(scale);
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        detector.onTouchEvent(event);
        return true;
    }
}
