// Stand-in for me.relex.photodraweeview's PhotoDraweeView (no registry serves the library): a
// Fresco SimpleDraweeView whose picture can be zoomed (pinch, double tap) and moved (drag).
// The picture is shown fitted and centred; update(width, height) tells the view the loaded
// image's size, so that moving stops at the picture's edges. Scales run from 1 (fitted) to the
// maximum scale.
package me.relex.photodraweeview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;

public class PhotoDraweeView extends SimpleDraweeView {
    private static final float MIN_SCALE = 1f;
    private static final float MID_SCALE = 1.75f;

    private final Matrix matrix = new Matrix();
    private final RectF bounds = new RectF();
    private final float[] values = new float[9];
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;
    private float maximumScale = 3f;
    private int imageWidth;
    private int imageHeight;
    private ValueAnimator animator;
    private OnViewTapListener viewTapListener;

    public PhotoDraweeView(Context context) {
        this(context, null);
    }

    public PhotoDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Unzoomed, the whole picture shows, fitted and centred.
        getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float scale = getScale();
                float factor = detector.getScaleFactor();
                float target = Math.max(MIN_SCALE, Math.min(maximumScale, scale * factor));
                matrix.postScale(target / scale, target / scale, detector.getFocusX(), detector.getFocusY());
                fixBounds();
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (scaleDetector.isInProgress()) {
                    return false;
                }
                matrix.postTranslate(-distanceX, -distanceY);
                fixBounds();
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (viewTapListener != null) {
                    viewTapListener.onViewTap(PhotoDraweeView.this, e.getX(), e.getY());
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                float scale = getScale();
                float target = scale < MID_SCALE ? Math.min(MID_SCALE, maximumScale)
                        : scale < maximumScale ? maximumScale : MIN_SCALE;
                setScale(target, e.getX(), e.getY(), true);
                return true;
            }
        });
    }

    public void setOnViewTapListener(OnViewTapListener listener) {
        this.viewTapListener = listener;
    }

    public void setMaximumScale(float maximumScale) {
        this.maximumScale = Math.max(MIN_SCALE, maximumScale);
    }

    /** The loaded image's size; resets the zoom. */
    public void update(int imageWidth, int imageHeight) {
        this.imageWidth = imageWidth;
        this.imageHeight = imageHeight;
        if (animator != null) {
            animator.cancel();
        }
        matrix.reset();
        invalidate();
    }

    public float getScale() {
        matrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    /** Zooms to scale around the view point (focalX, focalY), animated or at once. */
    public void setScale(float scale, final float focalX, final float focalY, boolean animate) {
        final float target = Math.max(MIN_SCALE, Math.min(maximumScale, scale));
        if (animator != null) {
            animator.cancel();
        }
        if (!animate) {
            applyScale(target, focalX, focalY);
            return;
        }
        animator = ValueAnimator.ofFloat(getScale(), target);
        animator.setDuration(200);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                applyScale((float) animation.getAnimatedValue(), focalX, focalY);
            }
        });
        animator.start();
    }

    private void applyScale(float target, float focalX, float focalY) {
        float scale = getScale();
        matrix.postScale(target / scale, target / scale, focalX, focalY);
        fixBounds();
    }

    /** Keeps the zoomed picture covering the view where it can, and centred where it cannot. */
    private void fixBounds() {
        pictureRect(bounds);
        matrix.mapRect(bounds);
        float dx = 0;
        float dy = 0;
        int width = getWidth();
        int height = getHeight();
        if (bounds.width() <= width) {
            dx = (width - bounds.width()) / 2 - bounds.left;
        } else if (bounds.left > 0) {
            dx = -bounds.left;
        } else if (bounds.right < width) {
            dx = width - bounds.right;
        }
        if (bounds.height() <= height) {
            dy = (height - bounds.height()) / 2 - bounds.top;
        } else if (bounds.top > 0) {
            dy = -bounds.top;
        } else if (bounds.bottom < height) {
            dy = height - bounds.bottom;
        }
        matrix.postTranslate(dx, dy);
        invalidate();
    }

    /** Where Fresco draws the picture unzoomed: fitted and centred (the whole view when the size is unknown). */
    private void pictureRect(RectF out) {
        int width = getWidth();
        int height = getHeight();
        if (imageWidth <= 0 || imageHeight <= 0 || width == 0 || height == 0) {
            out.set(0, 0, width, height);
            return;
        }
        float fit = Math.min((float) width / imageWidth, (float) height / imageHeight);
        float w = imageWidth * fit;
        float h = imageHeight * fit;
        out.set((width - w) / 2, (height - h) / 2, (width + w) / 2, (height + h) / 2);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = scaleDetector.onTouchEvent(event);
        handled = gestureDetector.onTouchEvent(event) || handled;
        if (getParent() != null) {
            // While zoomed, the pager around the view must not steal horizontal drags.
            getParent().requestDisallowInterceptTouchEvent(getScale() > MIN_SCALE);
        }
        return handled || super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int saved = canvas.save();
        canvas.concat(matrix);
        super.onDraw(canvas);
        canvas.restoreToCount(saved);
    }
}
