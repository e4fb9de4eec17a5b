/*
 * Indeterminate loading spinner drawn by hand: a thin grey ring with a thick blue arc that both
 * rotates and lengthens, by one degree each per frame. onSizeChanged records the size and centre
 * that onDraw uses. Each onDraw schedules the next redraw, so the animation runs for as long as
 * the view keeps being drawn. startAngle and sweepAngle are the only state carried from frame to
 * frame.
 */
package com.galveza.sdk.zendafen.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public final class WebSplashLoadingView extends View {

    public int viewWidth;
    public int viewHeight;

    public float centerX;
    public float centerY;

    public Paint bgPaint;
    public Paint progressPaint;
    public PaintFlagsDrawFilter drawFilter;

    /**
     * Arc length in degrees; it starts short and grows by one per frame until it wraps.
     */
    public float sweepAngle = 5.0f;
    public float startAngle = 1.0f;

    public WebSplashLoadingView(Context context) {
        this(context, null);
    }

    public WebSplashLoadingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WebSplashLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
        // 图片抗锯齿
        drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    }

    public final void initPaints() {
        bgPaint = new Paint();
        if (bgPaint != null) {
            bgPaint.setAntiAlias(false);//设置画笔的锯齿效果
            bgPaint.setDither(true);//设置防抖动
            bgPaint.setFilterBitmap(true);
            bgPaint.setColor(Color.parseColor("#e6e6e6"));//圆环外部灰色圈的颜色
            bgPaint.setStyle(Paint.Style.STROKE);//设置空心
            bgPaint.setStrokeWidth(1f);//设置线的宽度
        }

        progressPaint = new Paint();
        if (progressPaint != null) {
            progressPaint.setAntiAlias(false);//设置画笔的锯齿效果
            progressPaint.setDither(true);//设置防抖动
            progressPaint.setFilterBitmap(true);
            progressPaint.setColor(Color.parseColor("#4680ff"));//设置圆环内部彩色圈圆环的颜色
            progressPaint.setStyle(Paint.Style.STROKE);//设置空心
            progressPaint.setStrokeCap(Paint.Cap.ROUND);//设置圆形的笔触
            progressPaint.setStrokeWidth(8f);//圆环粗细
            progressPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
        }
    }

    @SuppressLint("DrawAllocation")
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (canvas == null) {
            return;
        }
        canvas.setDrawFilter(drawFilter);
        // Integer division halves the width before it becomes a float, so the ring's radius is a
        // quarter of the width, e.g. width 200 gives 100 and then r = 50.
        float cirdleWidth = viewWidth / 2;
        float r = cirdleWidth / 2f;
        canvas.drawCircle(centerX, centerY, r, bgPaint);
        Matrix matrix = new Matrix();
        matrix.setRotate(startAngle, centerX, centerY);

        // The arc's square bounds are half the height wide and centred horizontally. For a 200 x
        // 200 view, left = (200 - 100) / 2 = 50 and top = 50, giving a box from 50 to 150 whose
        // radius of 50 matches the grey ring. The two coincide only when width equals height.
        float left = (viewWidth - viewHeight / 2) / 2f;
        float top = (float) viewHeight / 4f;

        RectF rectF = new RectF(left, top, (float) viewWidth - left, (float) viewHeight - top);
        canvas.drawArc(rectF, startAngle, sweepAngle, false, progressPaint);
        // Both angles step by exactly 1.0 from whole numbers, so the equality checks against 360
        // are hit: startAngle cycles from 1 to 359, and sweepAngle grows from 5 to 359 before
        // resetting to 5.
        ++startAngle;
        if (startAngle == 360f) {
            startAngle = 1f;
        }
        ++sweepAngle;
        if (sweepAngle == 360f) {
            sweepAngle = 5f;
        }
        // Requesting another draw from inside onDraw keeps the animation going; nothing here stops
        // it while the view is being drawn.
        postInvalidateDelayed(1);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
        viewHeight = h;
        centerX = (float) w / 2f;
        centerY = (float) h / 2f;
    }

    public static final class Companion {
        private Companion() {
        }
    }
}
