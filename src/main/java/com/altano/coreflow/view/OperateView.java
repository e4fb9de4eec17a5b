/*
 * Frame view that inflates an icon-and-divider layout into itself and exposes both children for
 * callers to set up. Every constructor runs initView, so iconView and divider are assigned once
 * construction finishes.
 */
package com.altano.coreflow.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.altano.coreflow.IdRes;
import com.altano.coreflow.LayoutRes;
import com.galveza.fontlib.IconTextView;

public class OperateView extends FrameLayout {

    public OperateView(Context context) {
        super(context);
        initView(context);
    }

    public OperateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public OperateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }


    public IconTextView iconView;
    public View divider;

    public final void initView(Context context) {
        View.inflate(context, LayoutRes.viewOperate, this);
        iconView = findViewById(IdRes.operateIcon);
        divider = findViewById(IdRes.operateDivider);
    }

    /**
     * Uses GONE rather than INVISIBLE, so a hidden divider takes no space; returns this so calls
     * can be chained.
     */
    public OperateView setDividerVisible(boolean visible) {
        divider.setVisibility(visible ? VISIBLE : GONE);
        return this;
    }


}
