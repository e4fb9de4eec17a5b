/*
 * Text view that resizes the compound drawables set in XML to one shared width and height taken
 * from custom attributes. The resizing is applied once, during construction.
 */
package com.galveza.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.altano.appresource.R;

public class DrawableTextView extends AppCompatTextView {
    private Drawable drawableLeft=null;
    private Drawable drawableTop=null;
    private Drawable drawableRight=null;
    private Drawable drawableBottom=null;

    /**
     * Pixel sizes read from drawableWidth and drawableHeight; each stays 0 when its attribute is
     * not set.
     */
    private int drawableWidth;
    private int drawableHeight;



    public DrawableTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.DrawableTextView);
        int arrindex = ta.getIndexCount();
        // getIndex walks only the attributes actually present in XML, so absent ones never
        // overwrite the 0 defaults.
        for (int i = 0; i < arrindex; i++) {
            int attr = ta.getIndex(i);
            if (attr == R.styleable.DrawableTextView_drawableWidth) {
                drawableWidth = ta.getDimensionPixelSize(attr, 0);
            } else if(attr == R.styleable.DrawableTextView_drawableHeight) {
                drawableHeight = ta.getDimensionPixelSize(attr, 0);
            }
        }
        ta.recycle();
        // Indexes 0 to 3 are left, top, right and bottom, the order getCompoundDrawables returns.
        drawableLeft = getCompoundDrawables()[0];
        drawableTop = getCompoundDrawables()[1];
        drawableRight =  getCompoundDrawables()[2];
        drawableBottom =  getCompoundDrawables()[3];
        if (drawableLeft!=null) {
            // Every drawable gets the same box, so a missing attribute yields zero size on that
            // axis, e.g. width 24 and no height gives a drawable of height 0.
            drawableLeft.setBounds(0, 0, drawableWidth, drawableHeight);
        }
        if (drawableRight != null) {
            drawableRight.setBounds(0, 0, drawableWidth, drawableHeight);
        }
        if (drawableTop != null) {
            drawableTop.setBounds(0, 0, drawableWidth, drawableHeight);
        }
        if (drawableBottom != null) {
            drawableBottom.setBounds(0, 0, drawableWidth, drawableHeight);
        }
        // setCompoundDrawables keeps the bounds just set, unlike the WithIntrinsicBounds variant,
        // which would size each drawable from its own intrinsic size.
        setCompoundDrawables(drawableLeft,drawableTop,drawableRight,drawableBottom);
    }

    public DrawableTextView(Context context, @Nullable AttributeSet attrs) {
        // Passing textViewStyle as defStyleAttr applies the theme's default text view style.
        this(context, attrs, android.R.attr.textViewStyle);
    }

    /**
     * With null attrs both sizes stay 0 and there are no compound drawables to resize yet.
     */
    public DrawableTextView(Context context) {
        this(context, null);
    }
}
