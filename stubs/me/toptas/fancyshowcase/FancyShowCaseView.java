// Stand-in for me.toptas.fancyshowcase's FancyShowCaseView (no registry serves the library): a
// dimmed overlay over the whole activity with a pulsing hole (circle or rounded rectangle) over
// the focused area and a title; a tap anywhere dismisses it. Positions are screen coordinates of
// the focus centre.
package me.toptas.fancyshowcase;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import me.toptas.fancyshowcase.listener.DismissListener;

public class FancyShowCaseView extends FrameLayout {
    private static final int DIM_COLOR = Color.parseColor("#BB000000");

    private final Activity activity;
    private final Builder config;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private final RectF hole = new RectF();
    private final int[] offset = new int[2];
    private final TextView titleView;
    private ValueAnimator pulse;
    private float pulseInset;
    private Runnable queueListener;
    private boolean dismissed;

    private FancyShowCaseView(Builder builder) {
        super(builder.activity);
        this.activity = builder.activity;
        this.config = builder;
        setWillNotDraw(false);
        setClickable(true);
        paint.setColor(DIM_COLOR);
        path.setFillType(Path.FillType.EVEN_ODD);

        titleView = new TextView(activity);
        titleView.setText(builder.title);
        titleView.setTextColor(Color.WHITE);
        titleView.setGravity(Gravity.CENTER);
        titleView.setTextSize(builder.titleSizeUnit, builder.titleSize);
        int padding = dp(24);
        titleView.setPadding(padding, padding / 2, padding, padding / 2);
        addView(titleView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    void setQueueListener(Runnable listener) {
        this.queueListener = listener;
    }

    /** Adds the overlay to the activity's window; does nothing once the activity is finishing. */
    public void show() {
        if (activity.isFinishing() || activity.isDestroyed() || getParent() != null) {
            return;
        }
        ViewGroup root = (ViewGroup) activity.getWindow().getDecorView();
        root.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setAlpha(0f);
        animate().alpha(1f).setDuration(300);
        pulse = ValueAnimator.ofFloat(0f, 1f, 0f);
        pulse.setDuration(1200);
        pulse.setRepeatCount(ValueAnimator.INFINITE);
        pulse.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                pulseInset = -dp(6) * (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        pulse.start();
    }

    public void dismiss() {
        if (dismissed) {
            return;
        }
        dismissed = true;
        if (pulse != null) {
            pulse.cancel();
        }
        animate().alpha(0f).setDuration(200).withEndAction(new Runnable() {
            @Override
            public void run() {
                ViewGroup parent = (ViewGroup) getParent();
                if (parent != null) {
                    parent.removeView(FancyShowCaseView.this);
                }
                if (config.dismissListener != null) {
                    // Here onDismiss always gets null and onSkipped is never called, unlike the
                    // library, which passes the id given to showOnce and calls onSkipped, instead
                    // of showing, for a show-once case that was already shown.
                    config.dismissListener.onDismiss(null);
                }
                if (queueListener != null) {
                    queueListener.run();
                }
            }
        });
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        computeHole(0);
        int height = bottom - top;
        int titleHeight = titleView.getMeasuredHeight();
        int titleTop;
        if (config.autoTextPosition && config.hasFocus) {
            // Above the focus when it sits in the lower half, below it otherwise.
            titleTop = hole.centerY() > height / 2f
                    ? (int) hole.top - dp(16) - titleHeight
                    : (int) hole.bottom + dp(16);
            titleTop = Math.max(0, Math.min(height - titleHeight, titleTop));
        } else {
            titleTop = (height - titleHeight) / 2;
        }
        titleView.layout(0, titleTop, right - left, titleTop + titleHeight);
    }

    private void computeHole(float inset) {
        getLocationOnScreen(offset);
        float cx = config.focusX - offset[0];
        float cy = config.focusY - offset[1];
        if (config.shape == FocusShape.CIRCLE) {
            float r = config.radius - inset;
            hole.set(cx - r, cy - r, cx + r, cy + r);
        } else {
            float hw = (float) (config.focusWidth * config.rectSizeFactor / 2) - inset;
            float hh = (float) (config.focusHeight * config.rectSizeFactor / 2) - inset;
            hole.set(cx - hw, cy - hh, cx + hw, cy + hh);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        path.reset();
        path.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        if (config.hasFocus) {
            computeHole(pulseInset);
            if (config.shape == FocusShape.CIRCLE) {
                path.addOval(hole, Path.Direction.CW);
            } else {
                float corner = dp(8);
                path.addRoundRect(hole, corner, corner, Path.Direction.CW);
            }
        }
        canvas.drawPath(path, paint);
        super.onDraw(canvas);
    }

    private int dp(float value) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics()));
    }

    public static class Builder {
        private final Activity activity;
        private String title;
        private float titleSize = 20;
        private int titleSizeUnit = TypedValue.COMPLEX_UNIT_SP;
        private FocusShape shape = FocusShape.CIRCLE;
        private boolean hasFocus;
        private int focusX;
        private int focusY;
        private int radius;
        private int focusWidth;
        private int focusHeight;
        private double rectSizeFactor = 1;
        private boolean autoTextPosition;
        private DismissListener dismissListener;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder focusCircleAtPosition(int x, int y, int radius) {
            this.hasFocus = true;
            this.shape = FocusShape.CIRCLE;
            this.focusX = x;
            this.focusY = y;
            this.radius = radius;
            return this;
        }

        public Builder focusRectAtPosition(int x, int y, int width, int height) {
            this.hasFocus = true;
            this.shape = FocusShape.ROUNDED_RECTANGLE;
            this.focusX = x;
            this.focusY = y;
            this.focusWidth = width;
            this.focusHeight = height;
            return this;
        }

        public Builder focusShape(FocusShape shape) {
            this.shape = shape;
            return this;
        }

        /** Scales the focused rectangle around its centre. */
        public Builder focusRectSizeFactor(double factor) {
            this.rectSizeFactor = factor;
            return this;
        }

        public Builder title(String title) {
            this.title = title;
            return this;
        }

        public Builder titleSize(int size, int unit) {
            this.titleSize = size;
            this.titleSizeUnit = unit;
            return this;
        }

        /** Puts the title above or below the focus instead of the screen's centre. */
        public Builder enableAutoTextPosition() {
            this.autoTextPosition = true;
            return this;
        }

        public Builder dismissListener(DismissListener listener) {
            this.dismissListener = listener;
            return this;
        }

        public FancyShowCaseView build() {
            return new FancyShowCaseView(this);
        }
    }
}
