/*
 * Draws a dashed line through the center of the view, horizontal or vertical. Dash length, gap,
 * thickness, color and orientation are read from XML attributes once in the constructor, into one
 * Paint that onDraw reuses on every draw.
 */
package com.galveza.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;

import com.altano.appresource.R;

public class DividerView extends View {
    /**
     * Values compared with the divider_orientation attribute; any value other than 0 draws
     * vertically.
     */
    public static int ORIENTATION_VERTICAL =1;
    public static int ORIENTATION_HORIZONTAL =0;
    private Paint mPaint;

    private int orientation;

    public DividerView(Context context) {
        this(context, null);
    }

    @Override
    public void onDraw(Canvas canvas) {
        // The line runs through the middle of the cross axis, e.g. a 10-pixel-tall horizontal
        // divider draws at y = 5.
        if (orientation==ORIENTATION_HORIZONTAL){
            float y = getHeight() * 0.5f;
            canvas.drawLine(0, y, getWidth(), y, mPaint);
        }else{
            float x = getWidth() * 0.5f;
            canvas.drawLine(x, 0, x, getHeight(), mPaint);
        }

    }

    public DividerView(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray a = context.getTheme().obtainStyledAttributes(
                attrs,
                R.styleable.DividerView,
                0, 0
        );
        // Fallbacks used when an attribute is absent; they are raw pixel values, not dp.
        int dashGap = 5;
        int dashLength = 5;
        int dashThickness = 3;
        int dashColor = Color.BLACK;

        try {
            dashGap = a.getDimensionPixelSize(R.styleable.DividerView_dashGap, dashGap);
            dashLength = a.getDimensionPixelSize(R.styleable.DividerView_dashLength, dashLength);
            dashThickness = a.getDimensionPixelSize(R.styleable.DividerView_dashThickness, dashThickness);
            dashColor = a.getColor(R.styleable.DividerView_divider_line_color, dashColor);

            orientation = a.getInt(R.styleable.DividerView_divider_orientation, ORIENTATION_HORIZONTAL);
        } finally {
            // recycle in finally releases the TypedArray even if a read throws.
            a.recycle();
        }

        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setColor(dashColor);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(dashThickness);
        // The intervals are {length, gap}: with the defaults, a 5-pixel dash is followed by a
        // 5-pixel gap, repeating every 10 pixels.
        mPaint.setPathEffect(new DashPathEffect(new float[]{dashLength, dashGap}, 0));
    }

    /**
     * Changes the line color, not a background, then invalidate() schedules a redraw.
     */
    public void setBgColor(@NonNull int bgColor) {
        mPaint.setColor(bgColor);
        invalidate();
    }
}
