package com.galveza.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.galveza.entity.WaterMarkInfo;
import com.galveza.utils.WaterMarkManager;

/**
 * Full-screen overlay that repeats the watermark text across the page, rotated by the configured
 * degrees. It starts from WaterMarkManager's settings and registers with it, so later setting
 * changes arrive through the setSync* methods until onDestroy.
 */
public class WaterMarkView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String text = "";
    private int degrees;
    private int horizontalGap;
    private int verticalGap;

    public WaterMarkView(Context context) {
        this(context, null);
    }

    public WaterMarkView(Context context, AttributeSet attrs) {
        super(context, attrs);
        WaterMarkManager manager = WaterMarkManager.getInstance();
        // getEnableWaterMark creates the default settings when none were set yet
        manager.getEnableWaterMark();
        WaterMarkInfo info = manager.getWaterMarkInfo();
        text = info.getWaterMarkText() == null ? "" : info.getWaterMarkText();
        degrees = info.getDegrees();
        horizontalGap = info.getWidth();
        verticalGap = info.getHeight();
        paint.setColor(info.getTextColor());
        paint.setTextSize(info.getTextSize());
        paint.setTypeface(info.isTextBold() ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        manager.addWaterMarkView(this);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (TextUtils.isEmpty(text)) {
            return;
        }
        int width = getWidth();
        int height = getHeight();
        float textWidth = paint.measureText(text);
        Paint.FontMetrics metrics = paint.getFontMetrics();
        float textHeight = metrics.descent - metrics.ascent;
        float stepX = textWidth + horizontalGap;
        float stepY = textHeight + verticalGap;
        if (stepX <= 0 || stepY <= 0) {
            return;
        }
        // The rotated grid must still cover the corners, so it spans the diagonal around the
        // centre.
        float diagonal = (float) Math.sqrt((double) width * width + (double) height * height);
        canvas.save();
        canvas.rotate(degrees, width / 2f, height / 2f);
        float startX = (width - diagonal) / 2f;
        float startY = (height - diagonal) / 2f;
        int row = 0;
        for (float y = startY; y < startY + diagonal; y += stepY, row++) {
            // Every other row is shifted by half a step, so the texts form a staggered pattern.
            float offset = (row % 2) * stepX / 2f;
            for (float x = startX - offset; x < startX + diagonal; x += stepX) {
                canvas.drawText(text, x, y - metrics.ascent, paint);
            }
        }
        canvas.restore();
    }

    public void setSyncText(String text) {
        this.text = text == null ? "" : text;
        invalidate();
    }

    public void setSyncDegrees(int degrees) {
        this.degrees = degrees;
        invalidate();
    }

    public void setSyncTextColor(int textColor) {
        paint.setColor(textColor);
        invalidate();
    }

    /**
     * @param textSize size in pixels
     */
    public void setSyncTextSize(int textSize) {
        paint.setTextSize(textSize);
        invalidate();
    }

    public void setSyncTextBold(boolean isBold) {
        paint.setTypeface(isBold ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        invalidate();
    }

    /**
     * Stops following the manager's setting changes.
     */
    public void onDestroy() {
        WaterMarkManager.getInstance().removeWaterMarkView(this);
    }
}
