// Stand-in for net.frakbot.jumpingbeans' JumpingBeans (no registry serves the library): appends
// three dots to a TextView's text and makes them hop one after another, over and over, until
// stopJumping(). The hop is a baseline shift redrawn on every animation frame, so the TextView
// must draw in software (the callers set LAYER_TYPE_SOFTWARE).
package net.frakbot.jumpingbeans;

import android.animation.ValueAnimator;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

import java.lang.ref.WeakReference;

public final class JumpingBeans {
    private static final String DOTS = "...";

    private final WeakReference<TextView> textViewRef;
    private final JumpingSpan[] spans;
    private final ValueAnimator animator;

    private JumpingBeans(TextView textView, JumpingSpan[] spans, ValueAnimator animator) {
        this.textViewRef = new WeakReference<>(textView);
        this.spans = spans;
        this.animator = animator;
    }

    public static Builder with(TextView textView) {
        return new Builder(textView);
    }

    /**
     * Stops the hopping. While the TextView still shows the text built here, the dots are taken
     * out again; text set since then is left alone.
     */
    public void stopJumping() {
        animator.cancel();
        TextView textView = textViewRef.get();
        if (textView == null) {
            return;
        }
        CharSequence text = textView.getText();
        if (text instanceof Spanned) {
            Spanned spanned = (Spanned) text;
            int start = spanned.getSpanStart(spans[0]);
            int end = spanned.getSpanEnd(spans[spans.length - 1]);
            if (start >= 0 && end >= start) {
                SpannableStringBuilder cleaned = new SpannableStringBuilder(spanned);
                for (JumpingSpan span : spans) {
                    cleaned.removeSpan(span);
                }
                cleaned.delete(start, end);
                textView.setText(cleaned);
            }
        }
    }

    public static final class Builder {
        private final TextView textView;
        private boolean appendDots;
        private int loopDuration = 1300;

        Builder(TextView textView) {
            this.textView = textView;
        }

        public Builder appendJumpingDots() {
            this.appendDots = true;
            return this;
        }

        /** Length in milliseconds of one round in which every dot hops once. */
        public Builder setLoopDuration(int loopDuration) {
            this.loopDuration = loopDuration;
            return this;
        }

        public JumpingBeans build() {
            SpannableStringBuilder text = new SpannableStringBuilder(textView.getText());
            int count = appendDots ? DOTS.length() : 0;
            final JumpingSpan[] spans = new JumpingSpan[Math.max(count, 1)];
            int start = text.length();
            if (appendDots) {
                text.append(DOTS);
            }
            for (int i = 0; i < spans.length; i++) {
                spans[i] = new JumpingSpan();
                int from = Math.min(start + i, text.length());
                int to = Math.min(from + 1, text.length());
                text.setSpan(spans[i], from, to, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            textView.setText(text);

            final WeakReference<TextView> ref = new WeakReference<>(textView);
            final float hop = textView.getTextSize() / 3f;
            ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
            animator.setDuration(loopDuration);
            animator.setRepeatCount(ValueAnimator.INFINITE);
            animator.setInterpolator(new LinearInterpolator());
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    TextView view = ref.get();
                    if (view == null) {
                        animation.cancel();
                        return;
                    }
                    float t = (float) animation.getAnimatedValue();
                    // Each dot hops during its own share of the first half of the round; the
                    // second half is a pause with all dots resting.
                    float window = 0.5f / spans.length;
                    for (int i = 0; i < spans.length; i++) {
                        float local = (t - i * window) / window;
                        spans[i].shift = local > 0f && local < 1f
                                ? (int) (-hop * Math.sin(Math.PI * local)) : 0;
                    }
                    view.invalidate();
                }
            });
            animator.start();
            return new JumpingBeans(textView, spans, animator);
        }
    }

    private static final class JumpingSpan extends MetricAffectingSpan {
        int shift;

        @Override
        public void updateMeasureState(TextPaint tp) {
            tp.baselineShift += shift;
        }

        @Override
        public void updateDrawState(TextPaint tp) {
            tp.baselineShift += shift;
        }
    }
}
