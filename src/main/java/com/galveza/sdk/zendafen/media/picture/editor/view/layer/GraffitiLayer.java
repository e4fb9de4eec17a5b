/*
 * Paints freehand strokes into an offscreen ARGB bitmap, which draw copies onto the host canvas.
 * Touch events build a smoothed Path with one shared paint. setMode switches that paint between a
 * 25px SRC_OVER pen and a 50px CLEAR eraser. Each finished stroke is pushed on undoStack together
 * with the paint. rebuildBitmap must run before draw, because the bitmap field starts null. Both
 * rebuildBitmap and undo repaint the bitmap by clearing it and replaying undoStack in push order.
 */
package com.galveza.sdk.zendafen.media.picture.editor.view.layer;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.ColorInt;

import app.picture.sticker.model.PaintPath;
import com.galveza.sdk.zendafen.media.picture.editor.view.PictureEditorView;

import java.util.Stack;

/**
 * 涂鸦图层
 *
 */
public final class GraffitiLayer {
    public final View view;
    public boolean enabled;
    public Canvas canvas = new Canvas();
    public Bitmap graffitiBitmap;
    public final Stack<PaintPath> undoStack = new Stack<>();
    public final Stack<PaintPath> redoStack = new Stack<>();
    public final Paint paint = new Paint();
    public float lastX;
    public float lastY;
    public final Path path = new Path();

    static {
        new Companion();
    }

    public GraffitiLayer(View view) {
        this.view = view;
        view.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStyle(Paint.Style.STROKE);
        setMode(PictureEditorView.Mode.GRAFFITI);
    }

    public void draw(Canvas canvas) {
        canvas.drawBitmap(graffitiBitmap, 0.0F, 0.0F, null);
    }

    /**
     * Points the shared canvas at a new bitmap and replays the history, so strokes survive a size
     * change. With no history the new bitmap stays transparent and no redraw is posted.
     */
    public void rebuildBitmap(int maxX, int maxY, int bitmapWidth, int bitmapHeight) {
        graffitiBitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = this.canvas;
        canvas.setBitmap(graffitiBitmap);
        if (!undoStack.isEmpty()) {
            canvas.drawColor(0, PorterDuff.Mode.CLEAR);
            for (PaintPath paintPath : this.undoStack) {
                canvas.drawPath(paintPath.getPath(), paintPath.getPaint());
            }
            view.postInvalidate();
        }
    }

    /**
     * A disabled layer returns false and leaves the path and bitmap untouched. Actions are
     * compared unmasked, so any other action only redraws the current path.
     */
    public boolean handleTouch(MotionEvent motionEvent) {
        if (enabled) {
            int action = motionEvent.getAction();
            if (action == MotionEvent.ACTION_DOWN) {
                path.reset();
                path.moveTo(motionEvent.getX(), motionEvent.getY());
                lastX = motionEvent.getX();
                lastY = motionEvent.getY();
            } else if (action == MotionEvent.ACTION_MOVE) {
                float dx = Math.abs(motionEvent.getX() - lastX);
                float dy = Math.abs(motionEvent.getY() - lastY);
                // Example: with the last point at (10,10) and a new one at (20,14), dx is 10 and
                // passes. A curve with control (10,10) ends at the midpoint (15,12), and the next
                // curve starts from (20,14). Smaller jitter accumulates until one axis reaches
                // 4px.
                if (dx >= 4 || dy >= 4) {
                    float f = 0.5f;
                    path.quadTo(lastX, lastY, (motionEvent.getX() + lastX) * f,
                            (motionEvent.getY() + lastY) * f);
                    lastX = motionEvent.getX();
                    lastY = motionEvent.getY();
                }
            } else if (action == MotionEvent.ACTION_UP) {
                path.lineTo(motionEvent.getX(), motionEvent.getY());
                // The stroke is recorded with the current paint, so replay draws it with the same
                // width, color and transfer mode.
                undoStack.push(new PaintPath(path, paint));
            }
            // The whole in-progress path is drawn onto the bitmap again on every event.
            canvas.drawPath(path, paint);
            view.postInvalidate();
        }
        return enabled;
    }

    public final void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public final void setColor(@ColorInt int color) {
        paint.setColor(color);
    }

    public final void setMode(PictureEditorView.Mode mode) {
        if (mode == PictureEditorView.Mode.GRAFFITI) {
            paint.setStrokeWidth(25.0F);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
        } else if (mode == PictureEditorView.Mode.ERASER) {
            paint.setStrokeWidth(50.0F);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        }
    }

    /**
     * Divides the 25px base by the view zoom so strokes keep their on-screen width; for example,
     * scale 2 gives 12.5. The same base is used in either mode.
     */
    public final void setScale(float scale) {
        paint.setStrokeWidth(25.0F / scale);
    }

    /**
     * 撤销
     */
    public final boolean undo() {
        // Example: with three strokes, the top one moves to redoStack, the other two are redrawn
        // onto the cleared bitmap, and true is returned. With one stroke the result is false.
        if (!undoStack.isEmpty()) {
            path.reset();
            canvas.drawColor(0, PorterDuff.Mode.CLEAR);
            redoStack.push(undoStack.pop());
            for (PaintPath paintPath : undoStack) {
                canvas.drawPath(paintPath.getPath(), paintPath.getPaint());
            }
            view.postInvalidate();
        }
        return !undoStack.empty();
    }

    public static final class Companion {
        private Companion() {
        }
    }
}
