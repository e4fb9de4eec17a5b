/*
 * Draws a round progress indicator: a white outlined circle with a filled pie slice inside it,
 * whose sweep grows with a 0 to 100 progress value, starting at the top and going clockwise.
 * onSizeChanged sets the circle and pie diameters in pixels and builds the pie's bounding
 * rectangle centred in the view. setProgress clamps the value, rebuilds that rectangle from the
 * current size and redraws. onDraw reads only these stored fields and draws nothing until a
 * nonzero size and a rectangle exist.
 */
package com.galveza.component_chat.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import androidx.annotation.Nullable;

public class CircleProgressView extends View {
    // 圆的直径大小
    public int circleDiameter = 0;
    // 扇形的直径大小
    public int arcDiameter = 0;
    // 进度条进度
    public int progress = 0;
    // 画笔
    public Paint paint = null;
    // 扇形的绘制区域
    public RectF arcRect = null;
    // View高
    public int viewHeight = 0;
    // View宽
    public int viewWidth = 0;

    public CircleProgressView(Context context) {
        super(context);
    }

    public CircleProgressView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleProgressView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 更新进度
     *
     * @param progress 进度值：0~100
     */
    public void setProgress(int progress) {
        if (progress > 100) {
            // Out-of-range values are clamped, so 150 becomes 100 and -5 becomes 0.
            progress = 100;
        } else if (progress < 0) {
            progress = 0;
        }
        this.progress = progress;
        viewHeight = getHeight();
        viewWidth = getWidth();
        // Halves use integer division: with width 101 and arcDiameter 64 px, left is 50 - 32 = 18
        // and right is 82. Before onSizeChanged runs, the sizes are still 0, so onDraw skips
        // drawing.
        arcRect = new RectF(viewWidth / 2 - arcDiameter / 2,
                viewHeight / 2 - arcDiameter / 2,
                viewWidth / 2 + arcDiameter / 2, viewHeight / 2 + arcDiameter / 2);
        invalidate();
    }

    public final int measureSize(int res) {
        int defaultSize = dpToPx(getContext(), 40);
        int mode = MeasureSpec.getMode(res);
        int size = MeasureSpec.getSize(res);
        // 结果为 defaultSize
        // 当为 AT_MOST 时可能为 defaultSize，也可能为自己设定的大小
        // 此时取较小值
        if (mode == MeasureSpec.AT_MOST) {
            // With density 2 the 40dp default is 80 px: AT_MOST 60 gives 60, EXACTLY 120 gives
            // 120, and UNSPECIFIED keeps 80.
            defaultSize = Math.min(defaultSize, size);
        } else if (mode == MeasureSpec.EXACTLY) {
            // 当 EXACTLY 时，必定为自己设定的大小，取精确值
            defaultSize = size;
        }
        return defaultSize;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (viewWidth == 0 || viewHeight == 0 || arcRect == null) return;
        canvas.save();
        if (paint == null) {
            // The paint is created once, on the first draw, and reused by every later frame.
            paint = new Paint();
            paint.setColor(Color.WHITE);
            paint.setAntiAlias(true);
            paint.setStrokeWidth(dpToPx(getContext(), 1.5f));
        }
        // 空心效果
        paint.setStyle(Paint.Style.STROKE);
        // The style is set on every frame because the previous frame leaves the shared paint in
        // FILL_AND_STROKE, which would fill this outer circle.
        canvas.drawCircle(viewWidth / 2, viewHeight / 2, circleDiameter / 2, paint);
        // 当进度不为0的时候，画饼图
        if (progress != 0) {
            // The sweep is progress / 100 * 360 degrees from -90, the top: progress 25 gives 90
            // degrees and ends at 3 o'clock. The pie is 32dp wide inside the 38dp ring, leaving a
            // 3dp gap on each side.
            paint.setStyle(Paint.Style.FILL_AND_STROKE);
            // 起始位置在是 -90的位置
            canvas.drawArc(arcRect, -90, ((float) progress / 100) * 360, true, paint);
        }
        canvas.restore();
    }

    /** 将dp转换成相应的px值  */
    public static int dpToPx(Context context, float dpValue) {
        // The result is truncated toward zero: 1.5dp at density 3 is 4.5 and becomes 4 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dpValue, context.getResources()
                        .getDisplayMetrics());
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(measureSize(widthMeasureSpec), measureSize(heightMeasureSpec));
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Both diameters depend only on screen density, not on w and h, so the ring does not
        // shrink to fit a smaller view.
        circleDiameter = dpToPx(getContext(), 38);
        arcDiameter = dpToPx(getContext(), 32);
        viewHeight = h;
        viewWidth = w;
        arcRect = new RectF(viewWidth / 2 - arcDiameter / 2,
                viewHeight / 2 - arcDiameter / 2,
                viewWidth / 2 + arcDiameter / 2, viewHeight / 2 + arcDiameter / 2);
        invalidate();
    }

}
