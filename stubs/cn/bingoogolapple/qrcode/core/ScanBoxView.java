// Part of the stand-in for BGA QRCode (not served by any registry here): the frame drawn over the
// camera preview — the area outside a centred square is dimmed, the square has corner marks and a
// scan line that sweeps down it while the view is shown.
package cn.bingoogolapple.qrcode.core;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;
import android.view.animation.LinearInterpolator;

class ScanBoxView extends View {
    private final Paint dimPaint = new Paint();
    private final Paint cornerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF frame = new RectF();
    private final ValueAnimator sweep = ValueAnimator.ofFloat(0f, 1f);
    private float linePosition;

    ScanBoxView(Context context) {
        super(context);
        // Colours, stroke widths and the sweep time are fixed here, unlike BGA QRCode's
        // ScanBoxView, which takes them from the view's qrcv_ attributes.
        dimPaint.setColor(Color.parseColor("#66000000"));
        cornerPaint.setColor(Color.parseColor("#1E88E5"));
        cornerPaint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
        linePaint.setColor(Color.parseColor("#1E88E5"));
        linePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        sweep.setDuration(1800);
        sweep.setRepeatCount(ValueAnimator.INFINITE);
        sweep.setInterpolator(new LinearInterpolator());
        sweep.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                linePosition = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        float side = Math.min(w, h) * 0.65f;
        float left = (w - side) / 2;
        float top = (h - side) / 2.5f;
        frame.set(left, top, left + side, top + side);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        canvas.drawRect(0, 0, w, frame.top, dimPaint);
        canvas.drawRect(0, frame.bottom, w, h, dimPaint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom, dimPaint);
        canvas.drawRect(frame.right, frame.top, w, frame.bottom, dimPaint);

        float c = frame.width() / 10;
        canvas.drawLine(frame.left, frame.top, frame.left + c, frame.top, cornerPaint);
        canvas.drawLine(frame.left, frame.top, frame.left, frame.top + c, cornerPaint);
        canvas.drawLine(frame.right, frame.top, frame.right - c, frame.top, cornerPaint);
        canvas.drawLine(frame.right, frame.top, frame.right, frame.top + c, cornerPaint);
        canvas.drawLine(frame.left, frame.bottom, frame.left + c, frame.bottom, cornerPaint);
        canvas.drawLine(frame.left, frame.bottom, frame.left, frame.bottom - c, cornerPaint);
        canvas.drawLine(frame.right, frame.bottom, frame.right - c, frame.bottom, cornerPaint);
        canvas.drawLine(frame.right, frame.bottom, frame.right, frame.bottom - c, cornerPaint);

        float y = frame.top + frame.height() * linePosition;
        canvas.drawLine(frame.left + c / 2, y, frame.right - c / 2, y, linePaint);
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        updateSweep();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        updateSweep();
    }

    @Override
    protected void onDetachedFromWindow() {
        sweep.cancel();
        super.onDetachedFromWindow();
    }

    private void updateSweep() {
        if (sweep == null) {
            return;
        }
        boolean run = isAttachedToWindow() && isShown();
        if (run && !sweep.isStarted()) {
            sweep.start();
        } else if (!run && sweep.isStarted()) {
            sweep.cancel();
        }
    }
}
