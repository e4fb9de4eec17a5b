package com.galveza.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Spinning loading indicator of the progress dialogs and title bars: twelve spokes around the
 * centre, fading behind the brightest one, which steps round while the view is shown.
 */
public class HUDIndicatorView extends View {

    private static final int SPOKES = 12;
    private static final long STEP_MS = 80;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int innerRadius;
    private int spokeLength;
    private int spokeWidth;
    private int step;

    private final Runnable ticker = new Runnable() {
        @Override
        public void run() {
            step = (step + 1) % SPOKES;
            invalidate();
            postDelayed(this, STEP_MS);
        }
    };

    public HUDIndicatorView(Context context) {
        this(context, null);
    }

    public HUDIndicatorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HUDIndicatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setColor(Color.GRAY);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    /**
     * Sizes in pixels; until set, they follow the view's size.
     *
     * @param innerRadius distance from the centre to where the spokes start
     * @param spokeLength length of a spoke
     * @param spokeWidth  stroke width of a spoke
     */
    public void setParams(int innerRadius, int spokeLength, int spokeWidth) {
        this.innerRadius = innerRadius;
        this.spokeLength = spokeLength;
        this.spokeWidth = spokeWidth;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int size = Math.min(getWidth(), getHeight());
        if (size == 0) {
            return;
        }
        float inner = innerRadius > 0 ? innerRadius : size * 0.27f;
        float length = spokeLength > 0 ? spokeLength : size * 0.17f;
        paint.setStrokeWidth(spokeWidth > 0 ? spokeWidth : Math.max(1f, size * 0.07f));
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        for (int i = 0; i < SPOKES; i++) {
            // The spoke at the current step is opaque; the ones behind it fade out.
            int age = (step - i + SPOKES) % SPOKES;
            paint.setAlpha(255 - age * 200 / SPOKES);
            canvas.save();
            canvas.rotate(i * 360f / SPOKES, cx, cy);
            canvas.drawLine(cx, cy - inner, cx, cy - inner - length, paint);
            canvas.restore();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        updateTicker();
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(ticker);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        updateTicker();
    }

    private void updateTicker() {
        removeCallbacks(ticker);
        if (isAttachedToWindow() && isShown()) {
            postDelayed(ticker, STEP_MS);
        }
    }
}
