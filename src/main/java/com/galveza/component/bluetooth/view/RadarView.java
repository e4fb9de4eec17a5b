/*
 * Paints four evenly spaced rings about the view's centre and, while scanning is true, a sweep
 * gradient turned by sweepAngle. sweepRunnable moves the angle on and redraws about every 16 ms
 * until scanning becomes false.
 */
package com.galveza.component.bluetooth.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.View;

/**
 * The radar background: rings and a sweeping beam. The beam turns while scanning is true; start
 * it by posting sweepRunnable.
 */
public class RadarView extends View {

    public boolean scanning = false;
    public float sweepAngle = 0;

    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint sweepPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix matrix = new Matrix();

    public final Runnable sweepRunnable = new Runnable() {
        @Override
        public void run() {
            // Setting scanning to false ends the loop at its next tick, because the runnable is
            // then not posted again.
            if (!scanning) {
                return;
            }
            // The angle moves three degrees per tick and wraps at 360, so 357 becomes 0; at 16 ms
            // per tick a full turn takes 120 ticks, about 1.9 s.
            sweepAngle = (sweepAngle + 3) % 360;
            invalidate();
            postDelayed(this, 16);
        }
    };

    public RadarView(Context context) {
        this(context, null);
    }

    public RadarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(2);
        ringPaint.setColor(Color.argb(90, 255, 255, 255));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // For example, a 400 by 300 view gives a radius of 150 and rings at 37.5, 75, 112.5 and
        // 150.
        float radius = Math.min(cx, cy);
        for (int i = 1; i <= 4; i++) {
            canvas.drawCircle(cx, cy, radius * i / 4f, ringPaint);
        }
        if (scanning) {
            sweepPaint.setShader(new SweepGradient(cx, cy, Color.TRANSPARENT, Color.argb(140, 255, 255, 255)));
            matrix.setRotate(sweepAngle, cx, cy);
            sweepPaint.getShader().setLocalMatrix(matrix);
            canvas.drawCircle(cx, cy, radius, sweepPaint);
        }
    }
}
