/*
 * Draws a horizontal line that moves from the top of the view to the bottom in a steady two-second
 * loop, but only while the view is attached to a window. Attaching starts an animator that writes
 * the position, from 0 to 1, into fraction and asks for a redraw. onDraw reads fraction to place
 * the line, and detaching cancels the animator.
 */
package com.altano.appresource.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.altano.appresource.R;

/**
 * The line that sweeps down the scan frame of the QR code scanner, over and over while the view
 * is shown.
 */
public class ScanLineView extends View {

    /**
     * Length in milliseconds of one pass from top to bottom, after which the animator starts over
     * at the top.
     */
    private static final long SWEEP_MILLIS = 2000;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ValueAnimator animator;
    /**
     * Written by the animator on each frame and read in onDraw; it starts at 0, so the line is at
     * the top until the first update arrives.
     */
    private float fraction;

    public ScanLineView(Context context) {
        super(context);
    }

    public ScanLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScanLineView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Each attach builds a new animator and each detach cancels and drops it, so no frames are
        // requested while the view is off screen.
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(SWEEP_MILLIS);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(animation -> {
            fraction = (float) animation.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        // The line is 3 dp thick but never under 4 px: density 1 gives 3, raised to 4 px; density
        // 3 gives 9 px.
        float lineHeight = Math.max(4f, getResources().getDisplayMetrics().density * 3);
        float y = (getHeight() - lineHeight) * fraction;
        int color = getResources().getColor(R.color.theme_value);
        // The line fades from transparent at both ends (the colour with its alpha byte cleared) to
        // full colour in the middle; a null positions array spaces the three colours evenly.
        paint.setShader(new LinearGradient(0, 0, width, 0,
                new int[]{color & 0x00FFFFFF, color, color & 0x00FFFFFF}, null, Shader.TileMode.CLAMP));
        canvas.drawRect(0, y, width, y + lineHeight, paint);
    }
}
