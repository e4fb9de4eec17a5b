/*
 * Inflates the fixed "more" entry layout into this LinearLayout; it binds no data, and every
 * constructor inflates the same layout.
 */
package com.android.ayplatform.smartai.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.android.ayplatform.smartai.LayoutIds;

public class ItemMoreView extends LinearLayout {
    public ItemMoreView(Context context) {
        super(context);
        initView(context);
    }

    public ItemMoreView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ItemMoreView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Inflating with this view as root attaches the layout's views as its children.
     */
    public final void initView(Context context) {
        LayoutInflater.from(context).inflate(LayoutIds.item_ai_more_view, this);
    }
}
