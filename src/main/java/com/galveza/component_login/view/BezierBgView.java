/*
 * Animated background of two filled waves built from quadratic bezier curves. start() runs an
 * endless linear animation of phase from 0 to 1, and each frame redraws. onDraw paints a back wave
 * half a wavelength apart from the front one. Detaching cancels and drops the animator, so a later
 * start() can run it again.
 */
package com.galveza.component_login.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.galveza.component_login.R;

/**
 * Login background of two slowly moving waves drawn with quadratic bezier curves; start() sets
 * them moving, and they stop when the view is detached.
 */
public class BezierBgView extends View {

    private final Paint frontPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint backPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    /**
     * Null while not running; start uses it to avoid a second animator.
     */
    private ValueAnimator animator;
    /** Horizontal shift of the waves, 0..1 of a wave length. */
    private float phase;

    public BezierBgView(Context context) {
        this(context, null);
    }

    public BezierBgView(Context context, AttributeSet attrs) {
        super(context, attrs);
        frontPaint.setColor(context.getColor(R.color.qy_login_wave_front));
        backPaint.setColor(context.getColor(R.color.qy_login_wave_back));
    }

    public void start() {
        // A second call while running does nothing.
        if (animator != null) {
            return;
        }
        animator = ValueAnimator.ofFloat(0f, 1f);
        // One full wavelength of travel every 6 seconds, repeated forever, at constant speed
        // because of the linear interpolator.
        animator.setDuration(6000);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(a -> {
            phase = (float) a.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth();
        int h = getHeight();
        // Before layout the size is zero, and there is nothing to draw.
        if (w == 0 || h == 0) {
            return;
        }
        // For h = 1000, the back wave sits at 620 with amplitude 40 and is offset half a
        // wavelength; the front wave sits at 660 with amplitude 50.
        drawWave(canvas, backPaint, h * 0.62f, h * 0.04f, phase + 0.5f);
        drawWave(canvas, frontPaint, h * 0.66f, h * 0.05f, phase);
    }

    /** One wave across the width: crests of the given amplitude around baseY, filled below. */
    private void drawWave(Canvas canvas, Paint paint, float baseY, float amplitude, float shift) {
        // One wavelength equals the view width, so one crest and one trough span the screen.
        float waveLength = getWidth();
        // shift % 1 folds the back wave's phase + 0.5 into 0..1, e.g. 0.7 + 0.5 becomes 0.2,
        // giving an offset of -0.2 of the width.
        float offset = -(shift % 1f) * waveLength;
        path.reset();
        path.moveTo(offset - waveLength, baseY);
        // Starting one wavelength left of the offset leaves no gap at the left edge. With offset
        // -0.2w, x runs -1.2w, -0.2w and 0.8w: three full waves, ending at 1.8w.
        for (float x = offset - waveLength; x < getWidth(); x += waveLength) {
            // Relative curves: up to a crest over half a wavelength, then down to a trough over
            // the next half, so each pass advances one wavelength.
            path.rQuadTo(waveLength / 4, -amplitude, waveLength / 2, 0);
            path.rQuadTo(waveLength / 4, amplitude, waveLength / 2, 0);
        }
        // Down to the bottom corners and back, so the region below the curve is filled.
        path.lineTo(getWidth(), getHeight());
        path.lineTo(offset - waveLength, getHeight());
        path.close();
        canvas.drawPath(path, paint);
    }
}
