/*
 * Freehand signature pad that draws strokes into an off-screen white bitmap sized to the view and
 * copies it to the screen in onDraw. Touch-down starts a Path, moves extend it with quadratic
 * curves through midpoints and paint it onto the bitmap, and touch-up finishes the stroke and
 * stores a half-size snapshot in a SignatureHistory whose first state is the blank pad. isEmpty
 * asks the history whether it is still at that first state; clear repaints white and resets the
 * history. getBitmap copies the whole pad or crops it to its non-white pixels.
 */
package com.altano.coreflow.view.signature.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.altano.coreflow.view.signature.util.SignatureHistory;

/**
 * Signature pad: strokes are drawn into canvasBitmap, each finished stroke is kept as a state of
 * history (at half size) so the page can undo it. The page is told when drawing starts and after
 * each stroke (to show or hide its hint).
 */
public class PaintView extends View {

    public interface StepCallback {
        void setTipVisible(boolean visible);

        void refreshTipVisible();
    }

    /**
     * Created in onSizeChanged; null until the view has a non-zero size.
     */
    public Bitmap canvasBitmap;
    public Canvas bitmapCanvas;
    public SignatureHistory history;
    /**
     * False after sizing and clear, true after each finished stroke.
     */
    public boolean canUndo;
    /** Set after an undo until the next stroke. */
    public boolean undoing;
    public StepCallback stepCallback;
    private final Paint paint = new Paint();
    private final Path path = new Path();
    private float lastX;
    private float lastY;

    public PaintView(Context context) {
        super(context);
        init();
    }

    public PaintView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        paint.setAntiAlias(true);
        paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        // 4 dp; e.g. 12 px at density 3.
        paint.setStrokeWidth(getResources().getDisplayMetrics().density * 4);
    }

    public void setStepCallback(StepCallback stepCallback) {
        this.stepCallback = stepCallback;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A zero size keeps the previous bitmap, if any.
        if (w <= 0 || h <= 0) {
            return;
        }
        // A size change replaces the bitmap and history, so anything drawn before is lost.
        canvasBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmapCanvas = new Canvas(canvasBitmap);
        bitmapCanvas.drawColor(Color.WHITE);
        history = new SignatureHistory();
        // The blank pad becomes the history's first state, which isEmpty relies on.
        history.add(snapshot());
        canUndo = false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (canvasBitmap != null) {
            canvas.drawBitmap(canvasBitmap, 0, 0, null);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Before the first sizing, touches are not consumed.
        if (bitmapCanvas == null) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (stepCallback != null) {
                    stepCallback.setTipVisible(true);
                }
                path.reset();
                path.moveTo(x, y);
                lastX = x;
                lastY = y;
                return true;
            case MotionEvent.ACTION_MOVE:
                // Curves toward the midpoint of the last and current point; e.g. last (10,10) and
                // now (20,30) give control (10,10) and end (15,20).
                path.quadTo(lastX, lastY, (x + lastX) / 2, (y + lastY) / 2);
                // The whole path so far is painted again onto the bitmap on each move.
                bitmapCanvas.drawPath(path, paint);
                lastX = x;
                lastY = y;
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                path.lineTo(x, y);
                bitmapCanvas.drawPath(path, paint);
                path.reset();
                // SignatureHistory.add drops any states after the shown one before appending this
                // stroke.
                history.add(snapshot());
                canUndo = true;
                undoing = false;
                invalidate();
                if (stepCallback != null) {
                    stepCallback.refreshTipVisible();
                }
                return true;
            default:
                // Other actions are not consumed, and no snapshot is taken for them.
                return false;
        }
    }

    private Bitmap snapshot() {
        // Half size to save memory; e.g. 1080×600 gives 540×300, and max(1, …) keeps at least one
        // pixel per side.
        return Bitmap.createScaledBitmap(canvasBitmap, Math.max(1, canvasBitmap.getWidth() / 2),
                Math.max(1, canvasBitmap.getHeight() / 2), true);
    }

    /** Nothing drawn: the pad shows its blank state. */
    public boolean isEmpty() {
        // True before sizing, and while the history is at its first, blank state.
        return history == null || history.isFirstStep();
    }

    public void clear() {
        if (bitmapCanvas == null) {
            return;
        }
        // Repainted before the snapshot so the new first state is blank.
        bitmapCanvas.drawColor(Color.WHITE);
        // Dropping every state and adding the blank one leaves index at 0.
        history.clear();
        history.add(snapshot());
        canUndo = false;
        undoing = false;
        invalidate();
        if (stepCallback != null) {
            stepCallback.refreshTipVisible();
        }
    }

    /**
     * The drawing; with trim only the part holding strokes (the whole pad when nothing is drawn).
     */
    public Bitmap getBitmap(boolean trim) {
        if (!trim) {
            // A copy, so the caller's bitmap is independent of further drawing.
            return Bitmap.createBitmap(canvasBitmap);
        }
        int width = canvasBitmap.getWidth();
        int height = canvasBitmap.getHeight();
        // One int per pixel; e.g. a 1080×600 pad needs 648,000.
        int[] pixels = new int[width * height];
        canvasBitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        int left = width;
        int top = height;
        int right = -1;
        int bottom = -1;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Exact match against opaque white, so anti-aliased grey edges count as stroke.
                if (pixels[y * width + x] != Color.WHITE) {
                    left = Math.min(left, x);
                    right = Math.max(right, x);
                    top = Math.min(top, y);
                    bottom = Math.max(bottom, y);
                }
            }
        }
        // No non-white pixel was found: the whole pad is returned.
        if (right < 0) {
            return Bitmap.createBitmap(canvasBitmap);
        }
        // Bounds are inclusive; e.g. strokes spanning x 100 to 299 and y 50 to 149 give a 200×100
        // crop.
        return Bitmap.createBitmap(canvasBitmap, left, top, right - left + 1, bottom - top + 1);
    }
}
