/*
 * A text view preset to the bundled icon font: every constructor loads "iconfont.ttf", and the
 * public configIconTTF swaps in the asset named by a prefix plus "iconfont.ttf". Sizes are taken
 * in dp.
 */
package com.galveza.fontlib;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * 用于展示工作流图标ICON的TextView
 */
public class IconTextView extends AppCompatTextView {

    public IconTextView(Context context) {
        super(context);
        configIconTTF(context);
    }

    public IconTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        configIconTTF(context);
    }

    public IconTextView(Context context, AttributeSet attrs,
                        int defStyle) {
        super(context, attrs, defStyle);

        configIconTTF(context);
    }

    private void configIconTTF(Context context) {
        // Not wrapped in a try, so a missing asset makes construction of the view throw.
        Typeface iconFont = Typeface.createFromAsset(context.getAssets(), "iconfont.ttf");
        this.setTypeface(iconFont);
    }

    public void configIconTTF(String fontPrefix, Context context) {
        // The prefix "qy", for example, loads "qyiconfont.ttf".
        Typeface iconFont = Typeface.createFromAsset(context.getAssets(), fontPrefix + "iconfont.ttf");
        this.setTypeface(iconFont);
    }

    @Override
    public void setTextSize(float size) {
        super.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
    }
}
