/*
 * Holds one sticker bitmap with its own center, scale and rotation, expressed in the coordinate
 * space of the host's transform matrix. It also handles the gestures that move, pinch-scale and
 * twist the sticker. fitToContainer, run after setTransform, places the sticker and fills bounds
 * and touchArea; updateBounds recomputes both after every handled event. During a gesture the
 * layer shows a border, drags with one finger, rotates from the angle between two fingers and
 * scales through a ScaleGestureDetector. On release it reports short taps to the callback and
 * moves an out-of-range center back to the view center.
 */
package com.galveza.sdk.zendafen.media.picture.editor.view.layer;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import app.media.callback.ResultCallback;
import app.picture.sticker.model.StickerItem;
import com.galveza.sdk.zendafen.media.picture.editor.util.Vector2D;

import kotlin.ranges.RangesKt;
import kotlin.text.StringsKt;

/**
 * 贴图图层
 */
public final class StickerLayer {
    public final View view;
    public final StickerItem sticker;
    public final ResultCallback listener;
    /**
     * Copy of the host transform. It is the identity until setTransform runs, so the scale getters
     * return 1 and the translations 0.
     */
    public final Matrix matrix = new Matrix();
    public final RectF bounds = new RectF();
    public int stickerWidth;
    public int stickerHeight;
    /**
     * Degrees around the center of touchArea, as passed to Canvas.rotate.
     */
    public float rotation;
    public float scale;
    /**
     * Center in matrix space. A value of exactly 0 on an axis counts as unplaced and is replaced
     * by the view center in fitToContainer and on release.
     */
    public float centerX;
    public float centerY;
    public final Vector2D startVector = new Vector2D(0, 0);
    public final Vector2D currentVector = new Vector2D(0, 0);
    /**
     * Pointer indexes of the first and second finger. -1 means no finger is tracked, and rotation
     * runs only while both are set.
     */
    public int pointerIndex1 = -1;
    public int pointerIndex2 = -1;
    public float lastTouchX;
    public float lastTouchY;
    /**
     * Rotation at the end of the last gesture; new twist angles are added to it.
     */
    public float previousRotation;
    public final Paint borderPaint = new Paint();
    public final RectF touchArea = new RectF();
    public boolean showBorder;
    public boolean enabled = true;
    public int viewWidth;
    public int viewHeight;
    public int maxX;
    public int maxY;
    /**
     * Set by a second finger and cleared only on the next ACTION_DOWN, so after a pinch the
     * remaining finger no longer drags.
     */
    public boolean multiTouch;
    public long downTime;
    // 按捏缩放手势
    public final ScaleGestureDetector gestureDetector;

    static {
        new Companion();
    }

    public StickerLayer(final View view, StickerItem stickerItem, ResultCallback resultCallback) {
        this.view = view;
        this.sticker = stickerItem;
        this.listener = resultCallback;
        // 贴图的原始宽高
        stickerWidth = stickerItem.getBitmap().getWidth();
        // 贴图的原始宽高
        stickerHeight = stickerItem.getBitmap().getHeight();
        rotation = stickerItem.getRotation();
        scale = stickerItem.getScale();
        centerX = stickerItem.getOffsetX();
        centerY = stickerItem.getOffsetY();

        // Each pinch step's factor is multiplied into scale, then bounds are recomputed and the
        // view redrawn.
        gestureDetector = new ScaleGestureDetector(view.getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                setScale(detector.getScaleFactor());
                updateBounds();
                view.postInvalidate();
                return true;
            }
        });
        // 选中边框画笔
        borderPaint.setAntiAlias(true);
        // -1 is opaque white as an ARGB int.
        borderPaint.setColor(-1);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(1.0F);
    }

    // 缩小 最小限制 0.5
    public final void setScale(float scale) {
        // Multiplies rather than assigns, so successive pinch factors compound. For example, 0.6
        // times 0.8 gives 0.48, which is raised to 0.5. There is no upper limit.
        this.scale *= scale;
        this.scale = RangesKt.coerceAtLeast(0.5f, this.scale);
    }

    public final void translate(float dx, float dy) {
        centerX += dx;
        centerY += dy;
    }

    /**
     * Half the width is the sticker's pixel width times scale, divided by the matrix scale,
     * halved; the same applies to height. touchArea adds 30 on every side. Example: width 200,
     * scale 1.5 and matrix scale 2 give a half-width of 75, so centerX 300 spans 225 to 375 and
     * touchArea spans 195 to 405.
     */
    public final void updateBounds() {
        float left = centerX - (float) (stickerWidth * scale / (getScaleX()) * 0.5F);
        float top = centerY - (float) (stickerHeight * scale / (getScaleY()) * 0.5F);
        float right = centerX + (float) (stickerWidth * scale / (getScaleX()) * 0.5F);
        float bottom = centerY + (float) (stickerHeight * scale / (getScaleY()) * 0.5F);
        bounds.set(left, top, right, bottom);
        touchArea.set(bounds.left - 30, bounds.top - 30, bounds.right + 30, bounds.bottom + 30);
    }

    public final void updatePointerVector(MotionEvent motionEvent) {
        // Stores the vector from the first finger to the second; a NaN component keeps the
        // previous vector.
        if (pointerIndex1 != -1 && pointerIndex2 != -1) {
            float x1 = motionEvent.getX(pointerIndex1);
            float y1 = motionEvent.getY(pointerIndex1);
            float x2 = motionEvent.getX(pointerIndex2);
            float y2 = motionEvent.getY(pointerIndex2);
            float dx = x2 - x1;
            float dy = y2 - y1;
            if (!Float.isNaN(dx) && !Float.isNaN(dy)) {
                currentVector.set(dx, dy);
            }
        }
    }

    public final void setRotation(float rotation) {
        // The angle is measured from startVector, so rotation is the saved base plus the twist
        // made since the second finger landed. A NaN angle keeps the current value.
        if (!Float.isNaN(rotation)) {
            this.rotation = previousRotation + rotation;
        }
    }

    public final boolean containsPoint(float x, float y) {
        // Hit test against the axis-aligned touchArea from the last updateBounds.
        return touchArea.contains(x, y);
    }

    public void draw(Canvas canvas) {
        // touchArea and bounds share a center, so the border and the bitmap turn together around
        // the sticker's center. The bitmap is stretched into bounds.
        canvas.save();
        // 按touchArea.centerX() 和 touchArea.centerY() 点旋转
        canvas.rotate(rotation, touchArea.centerX(), touchArea.centerY());
        if (showBorder) {
            // 画选中边框
            canvas.drawRect(touchArea, borderPaint);
        }
        canvas.drawBitmap(sticker.getBitmap(), null, bounds, null);
        canvas.restore();
    }

    /**
     * Stores the view size and the limits checked on release, and places an unplaced sticker at
     * the view center mapped into matrix space. Example: width 1080, translateX 40 and scaleX 2
     * give centerX (540 - 40) / 2 = 250. For Y, a non-negative translateY instead halves
     * min(height, maxY); height 1920, maxY 1200 and scaleY 1 give 600.
     */
    public void fitToContainer(int width, int height, int maxX, int maxY) {
        viewWidth = width;
        viewHeight = height;
        this.maxX = maxX;
        this.maxY = maxY;
        if (centerX == 0.0F) {
            centerX = (((float) width) * 0.5F - getTranslateX()) / getScaleX();
        }
        if (centerY == 0.0F) {
            centerY = (getTranslateY() < 0.0F
                    ? (((float) height) * 0.5F - getTranslateY()) / getScaleY()
                    : (((float) Math.min(height, maxY)) * 0.5F) / getScaleY());
        }
        updateBounds();
    }

    public boolean handleTouch(MotionEvent event) {
        if (enabled) {
            // The scale detector sees every event first, so pinch scaling runs alongside the drag
            // and rotate handling below.
            gestureDetector.onTouchEvent(event);
            int actionMasked = event.getActionMasked();
            if (actionMasked == MotionEvent.ACTION_DOWN) {
                multiTouch = false;
                downTime = System.currentTimeMillis();
                // Resolves to index 0, the finger that started the gesture.
                pointerIndex1 = event.findPointerIndex(event.getPointerId(0));
                // 获取 第0个手指 的 触摸点 x, y
                lastTouchX = event.getX();
                lastTouchY = event.getY();
                if (!showBorder) {
                    showBorder = true;
                    view.postInvalidate();
                }
            } else if (actionMasked != MotionEvent.ACTION_UP) {
                if (actionMasked == MotionEvent.ACTION_MOVE) {
                    if (pointerIndex1 != -1) {
                        // With two fingers tracked, a move only rotates. A single finger drags by
                        // the change since the last move, unless a second finger touched during
                        // this gesture.
                        if (pointerIndex2 != -1) {
                            updatePointerVector(event);
                            setRotation(Vector2D.Companion.getAngle(startVector, currentVector));
                        } else if (!multiTouch) {
                            float x1 = event.getX(pointerIndex1);
                            float y1 = event.getY(pointerIndex1);
                            // 移动 取第一个手指的 x,y
                            translate(x1 - lastTouchX, y1 - lastTouchY);
                            lastTouchX = x1;
                            lastTouchY = y1;
                        }
                        view.postInvalidate();
                    }
                } else if (actionMasked == MotionEvent.ACTION_POINTER_DOWN) {
                    // 第一个以上 手指按下  这里不设置默认最大只能 贴图只有2个点进行放大、缩小和旋转
                    multiTouch = true;
                    // Tracks the finger that just went down as the second pointer, and takes the
                    // current vector as the baseline for the twist angle.
                    pointerIndex2 = event.findPointerIndex(event.getPointerId(event.getActionIndex()));
                    updatePointerVector(event);
                    // 记录 最后一次旋转后的两点之间的 临时Vector
                    startVector.set(currentVector);
                } else if (actionMasked == MotionEvent.ACTION_POINTER_UP) {
                    // The count still includes the lifting finger. With three pointers and
                    // pointerIndex1 at 0, pointerIndex2 becomes 1; with pointerIndex1 at 1, it
                    // becomes 0. With two pointers it becomes -1, which stops rotation.
                    pointerIndex2 = event.getPointerCount() > 2
                            ? (pointerIndex1 == event.getPointerCount() - 2 ? event.getPointerCount() - 3 : event.getPointerCount() - 2) : -1;
                }
            } else {
                // 短按且有描述时回调
                if ((System.currentTimeMillis() - downTime < 250L) && (!StringsKt.isBlank(sticker.getDescription()))) {
                    // The new item carries the current rotation, scale and center; a tap counts
                    // only if it ends under 250 ms after ACTION_DOWN.
                    Bitmap bitmap = sticker.getBitmap();
                    String description = sticker.getDescription();
                    ResultCallback resultCallback = listener;
                    if (resultCallback != null) {
                        resultCallback.onResult(new StickerItem(bitmap, description, rotation, scale, centerX, centerY));
                    }
                }
                // Places a still-unplaced sticker by the same rule as fitToContainer.
                if (centerX == 0.0F) {
                    centerX = (((float) viewWidth) * 0.5F - getTranslateX()) / getScaleX();
                }
                if (centerY == 0.0F) {
                    centerY = (getTranslateY() < 0.0F
                            ? (((float) viewHeight) * 0.5F - getTranslateY()) / getScaleY()
                            : (((float) Math.min(viewHeight, maxY)) * 0.5F) / getScaleY());
                }
                // Compares the sticker's unscaled half-width against 0 and maxX and recenters if
                // either edge is past. Example: width 200, scaleX 1, maxX 1000 and centerX 950
                // give a right edge of 1050, so centerX moves to the view center.
                if (centerX - ((((float) stickerWidth) * 0.5F) / (getScaleX())) < 0.0F || centerX + (((float) stickerWidth) * 0.5F) / (getScaleX()) > ((float) maxX)) {
                    centerX = (((float) viewWidth) * 0.5F - getTranslateX()) / getScaleX();
                }
                // The same check for Y against 0 and maxY, recentering by the fitToContainer rule.
                if (centerY - ((((float) stickerHeight) * 0.5F) / (getScaleY())) < 0.0F || centerY + (((float) stickerHeight) * 0.5F) / (getScaleY()) > ((float) maxY)) {
                    centerY = (getTranslateY() < 0.0F
                            ? (((float) viewHeight) * 0.5F - getTranslateY()) / getScaleY()
                            : (((float) Math.min(viewHeight, maxY)) * 0.5F) / getScaleY());
                }
                updateBounds();
                pointerIndex1 = -1;
                pointerIndex2 = -1;
                // Saving the rotation makes the next twist add to it instead of starting again
                // from the item's initial value.
                previousRotation = rotation;
                if (showBorder) {
                    showBorder = false;
                    view.postInvalidate();
                }
                // Release returns false, and the updateBounds after this branch is skipped because
                // bounds were just refreshed.
                return false;
            }
            // Every other handled action refreshes bounds and touchArea from the center and scale,
            // which may have changed.
            updateBounds();
        }
        return enabled;
    }

    /**
     * Each getter copies the 3x3 matrix into a new array and reads one entry: index 2 is x
     * translation, 5 is y translation, 0 is x scale and 4 is y scale.
     */
    public final float getTranslateX() {
        float[] fArr = new float[9];
        matrix.getValues(fArr);
        return fArr[2];
    }

    public final float getTranslateY() {
        float[] fArr = new float[9];
        matrix.getValues(fArr);
        return fArr[5];
    }

    public final float getScaleX() {
        float[] fArr = new float[9];
        matrix.getValues(fArr);
        return fArr[0];
    }

    public final float getScaleY() {
        float[] fArr = new float[9];
        matrix.getValues(fArr);
        return fArr[4];
    }

    public final void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public final void setTransform(Matrix matrix) {
        // Copies the host matrix values, which take effect on the next placement or updateBounds.
        this.matrix.set(matrix);
    }

    public static final class Companion {
        private Companion() {
        }
    }
}
