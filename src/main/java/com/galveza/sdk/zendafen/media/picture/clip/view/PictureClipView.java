/*
 * Shows a bitmap scaled to fit a padded view and lets the user pick a rectangle of it. layoutImage
 * builds one matrix from bitmap to view coordinates, records where the picture lands in imageRect,
 * and resets the frame to it. It runs when the size changes, when a bitmap is set and after each
 * rotation. A down touch picks the target: a corner, the frame body or nothing. Each move passes
 * its delta to drag, which keeps the frame inside imageRect and at least MIN_FRAME on each side.
 * getClippedBitmap maps the frame back through the inverted matrix to crop the bitmap.
 */
package com.galveza.sdk.zendafen.media.picture.clip.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Crop view: the picture is shown fit-centre with a crop frame over it. Dragging inside the frame
 * moves it, dragging near a corner resizes it; the frame always stays on the picture.
 */
public class PictureClipView extends View {

    /** Distance in px within which a touch grabs a corner. */
    private static final float CORNER_TOUCH = 48f;
    /** Smallest frame side in px. */
    private static final float MIN_FRAME = 80f;
    /** Free space in px around the picture. */
    private static final float PADDING = 32f;

    private Bitmap bitmap;
    /**
     * Maps bitmap pixels to view coordinates. It stays the identity while there is no bitmap or no
     * size.
     */
    private final Matrix matrix = new Matrix();
    private final RectF imageRect = new RectF();
    /**
     * The crop rectangle, in view coordinates like imageRect.
     */
    private final RectF frame = new RectF();
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint shadePaint = new Paint();
    /**
     * With EVEN_ODD fill, the area inside both rectangles is left unfilled, so only the part of
     * the picture outside the frame is darkened.
     */
    private final Path shade = new Path();
    /** -1 moving, 0..3 corner (left-top, right-top, right-bottom, left-bottom), -2 none. */
    private int dragTarget = -2;
    private float lastX;
    private float lastY;

    public PictureClipView(Context context) {
        this(context, null);
    }

    public PictureClipView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PictureClipView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        framePaint.setColor(Color.WHITE);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(4f);
        shadePaint.setColor(0x99000000);
        shade.setFillType(Path.FillType.EVEN_ODD);
    }

    /** Shows a picture; the frame starts around the whole picture. */
    public void setBitmapResource(Bitmap bitmap) {
        this.bitmap = bitmap;
        layoutImage();
        invalidate();
    }

    public void rotateLeft() {
        rotate(-90);
    }

    public void rotateRight() {
        rotate(90);
    }

    private void rotate(float degrees) {
        if (bitmap == null) {
            return;
        }
        Matrix rotation = new Matrix();
        rotation.postRotate(degrees);
        // Width and height swap for ±90°, so layoutImage recomputes the scale and resets the frame
        // to the whole picture. Any earlier crop is lost.
        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), rotation, true);
        layoutImage();
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        layoutImage();
    }

    private void layoutImage() {
        matrix.reset();
        // If there is no bitmap or no size, imageRect and frame keep their old values.
        if (bitmap == null || getWidth() <= 0 || getHeight() <= 0) {
            return;
        }
        float availableW = getWidth() - 2 * PADDING;
        float availableH = getHeight() - 2 * PADDING;
        // Example: a 1080x1920 view and a 2000x1000 bitmap give available space of 1016x1856 and
        // scale = min(0.508, 1.856) = 0.508. The picture becomes 1016x508, offset by (32, 706), so
        // imageRect is 32,706,1048,1214.
        float scale = Math.min(availableW / bitmap.getWidth(), availableH / bitmap.getHeight());
        matrix.setScale(scale, scale);
        matrix.postTranslate((getWidth() - bitmap.getWidth() * scale) / 2f, (getHeight() - bitmap.getHeight() * scale) / 2f);
        imageRect.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
        matrix.mapRect(imageRect);
        frame.set(imageRect);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null) {
            return;
        }
        canvas.drawBitmap(bitmap, matrix, null);
        shade.reset();
        // The frame always lies inside imageRect, so the shade covers only the picture and never
        // the empty padding.
        shade.addRect(imageRect, Path.Direction.CW);
        shade.addRect(frame, Path.Direction.CW);
        canvas.drawPath(shade, shadePaint);
        canvas.drawRect(frame, framePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The down event fixes the target for the whole gesture. Returning false when
                // nothing is hit means this view gets no more events of that gesture.
                dragTarget = hitTarget(x, y);
                lastX = x;
                lastY = y;
                return dragTarget != -2;
            case MotionEvent.ACTION_MOVE:
                if (dragTarget == -2) {
                    return false;
                }
                // The delta is measured from the previous event, not from the down event, so lastX
                // and lastY are updated after each move.
                drag(x - lastX, y - lastY);
                lastX = x;
                lastY = y;
                invalidate();
                return true;
            default:
                // Up, cancel and any other action, such as a second finger going down, end the
                // drag.
                dragTarget = -2;
                return true;
        }
    }

    private int hitTarget(float x, float y) {
        // Corners are checked before the body, in dragTarget index order. A corner grab therefore
        // resizes even when the touch is inside the frame. When a small frame puts a touch within
        // reach of two corners, the earlier index wins.
        float[][] corners = {{frame.left, frame.top}, {frame.right, frame.top}, {frame.right, frame.bottom}, {frame.left, frame.bottom}};
        for (int i = 0; i < corners.length; i++) {
            if (Math.abs(x - corners[i][0]) <= CORNER_TOUCH && Math.abs(y - corners[i][1]) <= CORNER_TOUCH) {
                return i;
            }
        }
        return frame.contains(x, y) ? -1 : -2;
    }

    private void drag(float dx, float dy) {
        if (dragTarget == -1) {
            // The delta is clamped so no edge crosses imageRect, and the size stays the same.
            // Example: frame.left 40, imageRect.left 32 and dx -20 give moveX = max(-8, -20) = -8.
            float moveX = Math.max(imageRect.left - frame.left, Math.min(dx, imageRect.right - frame.right));
            float moveY = Math.max(imageRect.top - frame.top, Math.min(dy, imageRect.bottom - frame.bottom));
            frame.offset(moveX, moveY);
            return;
        }
        // Corners 0 and 3 move the left edge and corners 1 and 2 move the right edge. Likewise, 0
        // and 1 move the top edge and 2 and 3 move the bottom edge.
        if (dragTarget == 0 || dragTarget == 3) {
            // Example: with frame.right at 500, a drag to 450 gives min(450, 420) = 420, so the
            // width stays 80.
            frame.left = Math.max(imageRect.left, Math.min(frame.left + dx, frame.right - MIN_FRAME));
        } else {
            frame.right = Math.min(imageRect.right, Math.max(frame.right + dx, frame.left + MIN_FRAME));
        }
        if (dragTarget == 0 || dragTarget == 1) {
            frame.top = Math.max(imageRect.top, Math.min(frame.top + dy, frame.bottom - MIN_FRAME));
        } else {
            frame.bottom = Math.min(imageRect.bottom, Math.max(frame.bottom + dy, frame.top + MIN_FRAME));
        }
    }

    /** The part of the (rotated) picture inside the frame, at the picture's own resolution. */
    public Bitmap getClippedBitmap() {
        if (bitmap == null) {
            return null;
        }
        Matrix inverse = new Matrix();
        // The inverse turns the frame's view coordinates back into bitmap pixels. In the earlier
        // example, a frame of 32..1048 maps to 0..2000.
        matrix.invert(inverse);
        RectF source = new RectF(frame);
        inverse.mapRect(source);
        // Rounding can step one pixel past the bitmap, so each edge is clamped to the bounds that
        // createBitmap needs.
        int left = Math.max(0, Math.round(source.left));
        int top = Math.max(0, Math.round(source.top));
        int right = Math.min(bitmap.getWidth(), Math.round(source.right));
        int bottom = Math.min(bitmap.getHeight(), Math.round(source.bottom));
        // An empty rectangle after clamping returns the whole bitmap, not null.
        if (right <= left || bottom <= top) {
            return bitmap;
        }
        return Bitmap.createBitmap(bitmap, left, top, right - left, bottom - top);
    }
}
