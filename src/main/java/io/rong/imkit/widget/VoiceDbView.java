/*
 * Draws a voice-level meter as a row of thin rounded vertical bars over a solid background.
 * setDbValue stores how many bars are lit and which edge they grow from, then schedules a redraw.
 * onDraw draws bars whose index is below dbValue in mainColor and the rest in the same color at
 * alpha 30. The colors and a 10 dp bar step are read once in init.
 */
package io.rong.imkit.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.IntRange;
import androidx.annotation.Nullable;

import com.altano.base.utils.ScreenUtils;
import com.galveza.component_chat.R;

public class VoiceDbView extends View {
    private int dbValue = 0;
    private Paint mPaint = new Paint();
    private boolean isLeft = true;
    /**
     * Number of bars drawn. A dbValue of 0 leaves all of them dim, and any value at or above this
     * lights all of them.
     */
    private int limit = 9;
    private int width;
    private int height;
    /**
     * Step between bar starts in pixels. Each bar is a third of it wide, so a 30 px step gives 10
     * px bars with 20 px gaps.
     */
    private int margin = 0;
    @ColorInt
    private int mainColor = 0;
    @ColorInt
    private int bgColor = 0;

    public VoiceDbView(Context context) {
        super(context);
        init(context);
    }

    public VoiceDbView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public VoiceDbView(Context context, @Nullable AttributeSet attrs,
                       int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        margin = ScreenUtils.dp2px(context, 10);
        mainColor = context.getResources().getColor(R.color.head_bg);
        bgColor = context.getResources().getColor(R.color.bg_main);
    }

    /**
     * 给color去除alpha，再加上alpha{@code alpha}.
     *
     * @param color color
     * @param alpha the new alpha component ranged from 0 to 255
     * @return A color with the modified alpha component
     * @throws IllegalArgumentException if the {@code alpha} given is invalid
     */
    @ColorInt
    private int setAlphaComponent(@ColorInt int color,
                                  @IntRange(from = 0x0, to = 0xFF) int alpha) {
        if (alpha < 0 || alpha > 255) {
            throw new IllegalArgumentException("alpha must be between 0 and 255.");
        }
        // Keeps the RGB bits and replaces the top byte, so 0xFF123456 with alpha 30 (0x1E) becomes
        // 0x1E123456.
        return (color & 0x00FFFFFF) | (alpha << 24);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        width = this.getWidth();
        height = this.getHeight();
        if (width == 0 || height == 0) {
            return;
        }
        //画背景
        canvas.drawColor(bgColor);

        mPaint.setColor(Color.BLUE);
        mPaint.setStyle(Paint.Style.FILL);
        // With isLeft, bars are laid out from the right edge inward: bar i spans width - margin*i
        // - margin/3 to width - margin*i, so the first lit bar is at the right.
        if (isLeft) {
            for (int i = 0; i < limit; i++) {
                int left = width - margin * i - margin / 3;
                int right = width - margin * i;
                if (i < dbValue) {
                    mPaint.setColor(mainColor);
                } else {
                    mPaint.setColor(setAlphaComponent(mainColor, 30));
                }
                canvas.drawRoundRect(left, 0, right, height, 10, 10, mPaint);//画圆角矩形
            }
        } else {
            // Mirror layout from the left edge: bar i spans margin*i to margin*i + margin/3.
            for (int i = 0; i < limit; i++) {
                int left = margin * i;
                int right = margin * i + margin / 3;
                if (i < dbValue) {
                    mPaint.setColor(mainColor);
                } else {
                    mPaint.setColor(setAlphaComponent(mainColor, 30));
                }
                canvas.drawRoundRect(left, 0, right, height, 10, 10, mPaint);//画圆角矩形
            }
        }

    }

    /**
     * Only stores the color, so it shows on the next redraw, such as the one setDbValue schedules.
     */
    public void setColor(@ColorInt int color) {
        this.mainColor = color;
    }

    public void setDbValue(int dbValue, boolean isLeft) {
        this.dbValue = dbValue;
        this.isLeft = isLeft;
        // postInvalidate lets this be called off the UI thread.
        this.postInvalidate();
    }
}
