/*
 * Shows an image under a centred square frame whose side equals the view's shorter side. One
 * matrix holds the image's scale and offset. fitImage resets that matrix on a new bitmap or a size
 * change. Drags and pinches modify it, and each change is followed by keepCovered, which scales up
 * and shifts the image until it again fills the frame. getCroppedBitmap replays the same matrix
 * onto an offscreen canvas, so the output matches what the frame shows.
 */
package com.galveza.component_ayprivate.view.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * A square crop frame over an image that can be moved and pinched; getCroppedBitmap returns what
 * the frame shows. The image always covers the frame.
 */
public class CropImageView extends AppCompatImageView {

    /**
     * Only scale and translate are ever applied to this matrix, which is why the skew entries are
     * never read.
     */
    private final Matrix matrix = new Matrix();
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final ScaleGestureDetector scaleDetector;
    private float lastX;
    private float lastY;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setColor(Color.WHITE);
        framePaint.setStrokeWidth(3f);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // The pinch scales around the fingers' midpoint; keepCovered then undoes any
                // shrink below the frame or any gap along its edges.
                matrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                keepCovered();
                return true;
            }
        });
    }

    /** The square frame, centred, as wide as the shorter side. */
    private float frameSize() {
        return Math.min(getWidth(), getHeight());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitImage();
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        fitImage();
    }

    private void fitImage() {
        Drawable d = getDrawable();
        // Skips the fit before layout (width 0) or for a drawable without intrinsic size;
        // onSizeChanged calls fitImage again once the view is measured.
        if (d == null || getWidth() == 0 || d.getIntrinsicWidth() <= 0) {
            return;
        }
        // Scales the shorter image side to the frame. For example, in a 1080x1920 view with a
        // 2000x1000 image: size 1080, scale 1.08, image 2160x1080, offset (-540, 420). That
        // exactly fills the frame, whose top-left is at (0, 420).
        float scale = frameSize() / Math.min(d.getIntrinsicWidth(), d.getIntrinsicHeight());
        matrix.reset();
        matrix.postScale(scale, scale);
        matrix.postTranslate((getWidth() - d.getIntrinsicWidth() * scale) / 2f, (getHeight() - d.getIntrinsicHeight() * scale) / 2f);
        setImageMatrix(matrix);
    }

    /** Grows and shifts the image so that it still covers the frame. */
    private void keepCovered() {
        Drawable d = getDrawable();
        if (d == null) {
            return;
        }
        float[] v = new float[9];
        matrix.getValues(v);
        // Drawn size equals intrinsic size times scale, which holds because no rotation is ever
        // applied.
        float w = d.getIntrinsicWidth() * v[Matrix.MSCALE_X];
        float h = d.getIntrinsicHeight() * v[Matrix.MSCALE_Y];
        float size = frameSize();
        if (Math.min(w, h) < size) {
            // For example, if the frame is 1080 and the image has shrunk to 900x1200, grow is 1.2.
            // The image is scaled to 1080x1440 around the view centre, and the values are read
            // again afterwards for the edge check.
            float grow = size / Math.min(w, h);
            matrix.postScale(grow, grow, getWidth() / 2f, getHeight() / 2f);
            matrix.getValues(v);
            w = d.getIntrinsicWidth() * v[Matrix.MSCALE_X];
            h = d.getIntrinsicHeight() * v[Matrix.MSCALE_Y];
        }
        float left = (getWidth() - size) / 2f;
        float top = (getHeight() - size) / 2f;
        // The first term is negative when the image's left edge lies right of the frame's left
        // edge, moving the image left. The second term is positive when the image's right edge
        // falls short of the frame's right edge, moving it right. For example, with left 0, size
        // 1080, offset 50 and width 1200, dx is -50.
        float dx = Math.min(0, left - v[Matrix.MTRANS_X]) + Math.max(0, left + size - (v[Matrix.MTRANS_X] + w));
        float dy = Math.min(0, top - v[Matrix.MTRANS_Y]) + Math.max(0, top + size - (v[Matrix.MTRANS_Y] + h));
        matrix.postTranslate(dx, dy);
        setImageMatrix(matrix);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        // Only a single-finger drag moves the image; while a pinch is active its moves are left to
        // the scale detector.
        if (event.getPointerCount() == 1 && !scaleDetector.isInProgress()) {
            if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
                matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                keepCovered();
            }
            // The last position is stored on every event, including DOWN, so the first MOVE
            // measures from the touch-down point rather than from a stale position.
            lastX = event.getX();
            lastY = event.getY();
        } else {
            // Resetting the position during multi-touch stops the image from jumping when one
            // finger lifts and dragging resumes.
            lastX = event.getX();
            lastY = event.getY();
        }
        // All events are consumed so that the gestures keep receiving the full event stream.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float size = frameSize();
        float left = (getWidth() - size) / 2f;
        float top = (getHeight() - size) / 2f;
        // The frame is drawn after super.onDraw, so it sits on top of the image.
        canvas.drawRect(left, top, left + size, top + size, framePaint);
    }

    /**
     * The part of the image inside the frame, at screen resolution.
     */
    public Bitmap getCroppedBitmap() {
        int size = (int) frameSize();
        // createBitmap rejects a zero size, so a view that has not been laid out yields a 1x1
        // bitmap.
        Bitmap out = Bitmap.createBitmap(Math.max(size, 1), Math.max(size, 1), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        // Moves the frame's top-left corner to the bitmap origin before the image matrix is
        // applied, so only the framed area lands inside the bitmap.
        canvas.translate(-(getWidth() - size) / 2f, -(getHeight() - size) / 2f);
        canvas.concat(matrix);
        if (getDrawable() != null) {
            getDrawable().draw(canvas);
        }
        return out;
    }
}
