/*
 * Clips its children to a rectangle whose four corners can have different radii, set through
 * setRadius or the public radius fields. The clip is applied in dispatchDraw, so only the children
 * are clipped; the view's own background is drawn before that and keeps square corners. Every
 * constructor switches the view to a software layer.
 */
package com.galveza.component_chat.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class RoundedView extends FrameLayout {
    public float radiusTopLeft;    // 左上角圆角半径
    public float radiusTopRight;   // 右上角圆角半径
    public float radiusBottomRight;  // 右下角圆角半径
    public float radiusBottomLeft;   // 左下角圆角半径

    public RoundedView(@NonNull Context context) {
        super(context);
        initLayer();
    }

    public RoundedView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initLayer();
    }

    public RoundedView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initLayer();
    }

    public final void initLayer() {
        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        int count = canvas.save();
        Path path = new Path();
        // Eight values, as x,y pairs going clockwise from the top-left corner. Equal x and y make
        // each corner a circular arc, and all zeros, the default, give a plain rectangle.
        float[] radii = new float[8];
        radii[0] = radii[1] = radiusTopLeft;
        radii[2] = radii[3] = radiusTopRight;
        radii[4] = radii[5] = radiusBottomRight;
        radii[6] = radii[7] = radiusBottomLeft;
        // The path is rebuilt on every draw from the canvas size, so changes to the radius fields
        // apply on the next frame.
        path.addRoundRect(new RectF(0, 0, canvas.getWidth(), canvas.getHeight()),
                radii,
                Path.Direction.CW);
        canvas.clipPath(path);
        super.dispatchDraw(canvas);
        // Restoring to the saved count removes the clip, so nothing drawn after the children is
        // clipped.
        canvas.restoreToCount(count);
    }

    /**
     * 设置圆角半径
     *
     * @param radiusTopLeft     左上角
     * @param radiusTopRight    右上角
     * @param radiusBottomRight  右下角
     * @param radiusBottomLeft   左下角
     */
    public void setRadius(float radiusTopLeft, float radiusTopRight, float radiusBottomRight,
            float radiusBottomLeft) {
        this.radiusTopLeft = radiusTopLeft;
        this.radiusTopRight = radiusTopRight;
        this.radiusBottomRight = radiusBottomRight;
        this.radiusBottomLeft = radiusBottomLeft;
        // Redraws at once, so the new radii are used without waiting for another redraw.
        invalidate();
    }
}
