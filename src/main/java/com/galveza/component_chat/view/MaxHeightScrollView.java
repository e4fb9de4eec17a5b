/*
 * A ScrollView whose height never exceeds maxHeight, which comes from the maxScrollHeight
 * attribute or defaults to 300dp.
 */
package com.galveza.component_chat.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ScrollView;

import com.altano.base.utils.ScreenUtils;
import com.galveza.component_chat.R;

public class MaxHeightScrollView extends ScrollView {
    public int maxHeight;

    public MaxHeightScrollView(Context context) {
        this(context, null);
    }

    public MaxHeightScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MaxHeightScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MaxHeightScrollView);
        maxHeight = a.getDimensionPixelSize(R.styleable.MaxHeightScrollView_maxScrollHeight, ScreenUtils.dp2px(context, 300));
        // maxHeight is public, but a new value only takes effect at the next measure pass.
        a.recycle();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent's height limit is capped at maxHeight. Short content wraps, and content taller
        // than maxHeight (300dp by default) scrolls.
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int limit = heightMode == MeasureSpec.UNSPECIFIED ? maxHeight : Math.min(heightSize, maxHeight);
        // Even an EXACTLY parent spec becomes AT_MOST: with an exact parent height of 800 px and
        // maxHeight 600, the view gets at most 600 and wraps shorter content.
        int newSpec = MeasureSpec.makeMeasureSpec(limit, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, newSpec);
    }
}
