/*
 * Keeps an ARGB bitmap covered by the source image, stretched over its bounds, and lets touch
 * strokes cut holes in that cover. The paint has alpha 0 with DST_IN, so each stroke makes the
 * pixels under it transparent. Strokes are smoothed the same way as freehand drawing and pushed on
 * undoStack with their paint. rebuildBitmap and undo both restore the cover from the source bitmap
 * and then replay the stored strokes. setSourceBitmap must be called before rebuildBitmap for the
 * cover to appear, and rebuildBitmap must run before draw.
 */
package com.galveza.sdk.zendafen.media.picture.editor.view.layer;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import app.picture.sticker.model.PaintPath;

import java.util.Stack;

/**
 * 马赛克图层
 *
 */
public final class MosaicLayer {

    public final View parents;
    public boolean enabled;
    public Canvas canvas = new Canvas();
    public Bitmap mosaicBitmap;
    public Bitmap sourceBitmap;
    public final Stack<PaintPath> undoStack = new Stack<>();
    public final Stack<PaintPath> redoStack = new Stack<>();
    public final RectF bounds = new RectF();
    public final Paint paint = new Paint();
    public float lastX;
    public float lastY;
    public final Path path = new Path();

    static {
        new Companion();
    }

    public MosaicLayer(View view) {
        this.parents = view;
        // Under DST_IN, alpha 0 multiplies the destination by zero along the stroke, which erases
        // the cover instead of painting on it.
        paint.setAlpha(0);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(30.0F);
        paint.setXfermode(new PorterDuffXfermode(android.graphics.PorterDuff.Mode.DST_IN));
    }
    public void draw(Canvas canvas) {
        canvas.drawBitmap(mosaicBitmap, 0.0F, 0.0F, null);
    }

    /**
     * Sizes bounds and a new bitmap to the given width and height, then paints the source across
     * it; with no source the bitmap stays transparent. Strokes from undoStack are then replayed so
     * holes survive a size change. A redraw is posted only when history exists.
     */
    public void rebuildBitmap(int maxX, int maxY, int bitmapWidth, int bitmapHeight) {
        bounds.set(0.0F, 0.0F, bitmapWidth, bitmapHeight);
        mosaicBitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = this.canvas;
        canvas.setBitmap(mosaicBitmap);
        Bitmap source = this.sourceBitmap;
        if (source != null) {
            canvas.drawBitmap(source, null, bounds, null);
        }
        if (!undoStack.isEmpty()) {
            canvas.drawBitmap(mosaicBitmap, null, bounds, null);
            for (PaintPath paintPath : this.undoStack) {
                canvas.drawPath(paintPath.getPath(), paintPath.getPaint());
            }
            this.parents.postInvalidate();
        }
    }

    public boolean handleTouch(MotionEvent motionEvent) {
        if (enabled) {
            int action = motionEvent.getAction();
            if (action == MotionEvent.ACTION_DOWN) {
                path.reset();
                path.moveTo(motionEvent.getX(),
                        motionEvent.getY());
                lastX = motionEvent.getX();
                lastY = motionEvent.getY();
            } else if (action == MotionEvent.ACTION_MOVE) {
                float dx = Math.abs(motionEvent.getX() - lastX);
                float dy = Math.abs(motionEvent.getY() - lastY);
                // Moves under 4px on both axes are skipped. Larger moves add a curve controlled by
                // the previous point and ending at the midpoint to the new one.
                if (dx >= 4 || dy >= 4) {
                    float f = 0.5f;
                    path.quadTo(lastX, lastY, (lastX + motionEvent.getX()) * f,
                            (motionEvent.getY() + lastY) * f);
                    lastX = motionEvent.getX();
                    lastY = motionEvent.getY();
                }
            } else if (action == MotionEvent.ACTION_UP) {
                path.lineTo(motionEvent.getX(), motionEvent.getY());
                // The stroke is saved with the current paint so replay uses the same stroke width.
                undoStack.push(new PaintPath(path, paint));
            }
            // The whole in-progress path is applied again on every event; with DST_IN, repeated
            // passes leave the same holes.
            canvas.drawPath(path, paint);
            parents.postInvalidate();
        }
        return enabled;
    }

    public final void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public final void setSourceBitmap(Bitmap bitmap) {
        sourceBitmap = bitmap;
    }

    /**
     * Divides the 30px base by the view zoom; for example, scale 1.5 gives 20.
     */
    public final void setScale(float scale) {
        paint.setStrokeWidth(30.0F / scale);
    }

    /**
     * Repaints the source over bounds to restore the cover, moves the newest stroke to redoStack
     * and replays the rest. Returns whether any stroke is left to undo.
     */
    public final boolean undo() {
        if (!this.undoStack.isEmpty()) {
            path.reset();
            Bitmap bitmap = this.sourceBitmap;
            if (bitmap != null) {
                canvas.drawBitmap(bitmap, null, bounds, null);
            }
            redoStack.push(undoStack.pop());
            for (PaintPath paintPath : this.undoStack) {
                canvas.drawPath(paintPath.getPath(), paintPath.getPaint());
            }
            parents.postInvalidate();
        }
        return !undoStack.empty();
    }

    public static final class Companion {
        private Companion() {
        }
    }
}
