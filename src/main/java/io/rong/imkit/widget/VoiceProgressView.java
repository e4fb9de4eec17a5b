/*
 * Shows a voice message's playback position as a horizontal track, a filled played segment and a
 * round knob, and lets the user drag to seek. initStatus sets the sender side and the total
 * duration in ms. init then derives the colors, the sizes and a fixed width that grows with
 * duration, and onMeasure and checkLayout apply that size. setCurrentTime and touch drags both
 * move currentTime within 0..time, and draw turns it into a pixel position. Drags are reported
 * through ProgressCallBack as start, change and end events.
 */
package io.rong.imkit.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.galveza.component_chat.R;

public class VoiceProgressView extends View {
    private ProgressCallBack callBack;
    private int time = 5000;
    private int currentTime = 0;
    private int width = 0;
    private int height = 0;
    private int strokeSize = 0;
    private int padding = 0;
    private int circleSize = 0;
    private int colorBase = 0;
    private int colorProgress = 0;
    private int colorCircle;
    private boolean isPlay = false;
    private boolean isSend = false;
    private Paint paint;
    private float touchStartX = 0;
    private float touchStartTime = 0;

    public VoiceProgressView(Context context) {
        super(context);
        init();
    }

    public VoiceProgressView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public VoiceProgressView(Context context, @Nullable AttributeSet attrs,
                             int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Maps duration to a width between 40 dp and 160 dp along a sine curve. Seconds (capped at 60)
     * times 1.5 give degrees, so 60 s reaches 90° and the maximum width. At 30 s, 45° gives 40 +
     * 120 × 0.707 ≈ 125 dp.
     */
    private int calcMinWidth() {
        final int minWidth = dip2px(40);
        final int maxWidth = dip2px(160);
        final int tempTime = time < 60000 ? time / 1000 : 60;
        double x = tempTime * 3 / 2.0;
        return (int) (minWidth +
                (maxWidth - minWidth + 0.0f) * Math.sin(Math.toRadians(x)));
    }

    private void drawCircle(Canvas canvas) {

        // The knob center uses the same position as the end of the played segment. With width 200,
        // padding 10 and half the time played, 0.5 × 180 + 10 = 100.
        final float per = (currentTime + 0.0f) / time;
        final int width = this.width - padding * 2;
        int position = (int) (per * width) + padding;
        final int min = padding + strokeSize;
        // Clamped so the position is never left of padding + strokeSize, which gives the played
        // segment at least one stroke of length at time zero.
        position = position < min ? min : position;
        RectF rect = new RectF(
                position - circleSize / 2,
                height / 2 - circleSize / 2,
                position + circleSize / 2,
                height / 2 + circleSize / 2
        );
        paint.setColor(colorCircle);
        canvas.drawOval(rect, paint);
    }

    private void drawCurrentProgress(Canvas canvas) {

        final float per = (currentTime + 0.0f) / time;
        final int width = this.width - padding * 2;
        int position = (int) (per * width) + padding;
        final int min = padding + strokeSize;
        position = position < min ? min : position;
        RectF rect = new RectF(
                padding,
                (height - strokeSize) / 2,
                position,
                (height + strokeSize) / 2
        );
        paint.setColor(colorProgress);
        canvas.drawRoundRect(rect, strokeSize / 2, strokeSize / 2, paint);
    }

    private void drawProgress(Canvas canvas) {
        RectF rect = new RectF(
                padding,
                (height - strokeSize) / 2,
                width - padding,
                (height + strokeSize) / 2
        );
        paint.setColor(colorBase);
        canvas.drawRoundRect(rect, strokeSize / 2, strokeSize / 2, paint);
    }

    private void init() {

        colorCircle = getResources().getColor(R.color.text_content_level1);

        // With zero duration, only the knob color is set. The other sizes keep their earlier
        // values, which are zero right after construction, so onMeasure then defers to the
        // superclass.
        if (time == 0) return;

        colorBase = Color.parseColor(isSend ? "#BFDBF2" : "#F1F1F1");
        colorProgress = Color.parseColor(isSend ? "#A3C1D9" : "#C1C1C1");
        strokeSize = dip2px(4);
        circleSize = dip2px(8);
        padding = dip2px(5);
        width = calcMinWidth();
        height = dip2px(40);
        postInvalidate();
    }

    /**
     * Writes the computed size into the existing layout params. The view must already have params,
     * as it does after being added to a parent.
     */
    public void checkLayout() {
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = height;
        setLayoutParams(layoutParams);
    }

    public int dip2px(float dpValue) {
        final float scale = getContext().getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(28);

        drawProgress(canvas);
        // The played segment and knob appear only while playing or once a position has been set.
        // Otherwise only the base track is drawn.
        if (isPlay || currentTime != 0) {
            drawCurrentProgress(canvas);
            drawCircle(canvas);
        }
    }

    public void initStatus(boolean isSend, int time) {
        this.isSend = isSend;
        this.time = time;

        init();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (width != 0 && height != 0) {
            setMeasuredDimension(width, height);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Uses the same condition as draw: when no knob is shown, touches go to default handling
        // and seeking is off.
        if (!isPlay && currentTime == 0) {
            return super.onTouchEvent(event);
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            touchStartX = event.getX();
            touchStartTime = currentTime;
            if (callBack != null) callBack.onStartChange(currentTime, time);
            // Keeps the parent from intercepting the drag until ACTION_UP or ACTION_CANCEL.
            getParent().requestDisallowInterceptTouchEvent(true);
        } else if (event.getAction() == MotionEvent.ACTION_UP
                || event.getAction() == MotionEvent.ACTION_CANCEL) {
            touchStartX = 0;
            if (callBack != null) callBack.onEndChange(currentTime, time);
            getParent().requestDisallowInterceptTouchEvent(false);
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            // Horizontal drag is converted to time relative to the full view width and added to
            // the time at touch down. With width 200, time 10000 and a start of 2000, a 50 px drag
            // gives 2000 + 0.25 × 10000 = 4500, which is then clamped to 0..time.
            float progress = (event.getX() - touchStartX) / width;
            float newProgress = touchStartTime + progress * time;
            if (newProgress < 0) {
                currentTime = 0;
            } else if (newProgress > time) {
                currentTime = time;
            } else {
                currentTime = (int) newProgress;
            }
            if (callBack != null) callBack.onChange(currentTime, time);
        }

        postInvalidate();
        return true;
    }

    public void setCallBack(ProgressCallBack callBack) {
        this.callBack = callBack;
    }

    public void setCurrentTime(int currentTime) {
        // Caps the value at the total but not below zero. The width is recomputed from time by
        // calcMinWidth.
        this.currentTime = Math.min(currentTime, time);
        width = calcMinWidth();
        postInvalidate();
    }

    /**
     * Only stores the flag, which takes effect on the next draw or touch.
     */
    public void setPlay(boolean isPlay) {
        this.isPlay = isPlay;
    }

    public interface ProgressCallBack {
        void onChange(int currentTime, int total);

        void onStartChange(int currentTime, int total);

        void onEndChange(int currentTime, int total);
    }
}
