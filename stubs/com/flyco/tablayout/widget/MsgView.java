// Stand-in for FlycoTabLayout's MsgView (com.flyco.tablayout.widget), which no registry serves: a
// badge TextView drawn on a rounded (by default pill-shaped) background with an optional stroke.
package com.flyco.tablayout.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

import com.android.altano.R;

public class MsgView extends AppCompatTextView {

    private final GradientDrawable background = new GradientDrawable();
    private final int backgroundColor;
    private final int cornerRadius;
    private final boolean radiusHalfHeight;
    private int strokeWidth;
    private final int strokeColor;

    public MsgView(Context context) {
        this(context, null);
    }

    public MsgView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.MsgView);
        backgroundColor = ta.getColor(R.styleable.MsgView_mv_backgroundColor, Color.parseColor("#F6404F"));
        cornerRadius = ta.getDimensionPixelSize(R.styleable.MsgView_mv_cornerRadius, 0);
        strokeWidth = ta.getDimensionPixelSize(R.styleable.MsgView_mv_strokeWidth, 0);
        strokeColor = ta.getColor(R.styleable.MsgView_mv_strokeColor, Color.WHITE);
        radiusHalfHeight = ta.getBoolean(R.styleable.MsgView_mv_isRadiusHalfHeight, true);
        ta.recycle();
        setGravity(Gravity.CENTER);
        setIncludeFontPadding(false);
        if (attrs == null) {
            setTextColor(Color.WHITE);
        }
        setBackground(background);
        updateBackground();
    }

    /**
     * Stores the width as pixels, unlike FlycoTabLayout's MsgView, which takes the argument as dp
     * and converts it to pixels before redrawing.
     */
    public void setStrokeWidth(int strokeWidth) {
        this.strokeWidth = strokeWidth;
        updateBackground();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateBackground();
    }

    private void updateBackground() {
        background.setColor(backgroundColor);
        background.setCornerRadius(radiusHalfHeight ? getHeight() / 2f : cornerRadius);
        background.setStroke(strokeWidth, strokeColor);
    }
}
