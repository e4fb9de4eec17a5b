/*
 * Compound row view that inflates a title, a value text and an arrow into itself from every
 * constructor. It exposes setters for the two texts and for the arrow's visibility, and getters
 * that return the inner TextViews for callers that style them directly.
 */
package com.galveza.component_ayprivate.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galveza.component_ayprivate.AppResIds;

public class ItemTextSetView extends LinearLayout {
    private TextView title;
    private TextView value;
    private View arrow;


    public ItemTextSetView(Context context) {
        super(context);
        initView();
    }

    public ItemTextSetView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public ItemTextSetView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public ItemTextSetView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    /**
     * Passing this as the root attaches the inflated children to this view, so the lookups that
     * follow resolve; all three references are set before any setter can run.
     */
    private void initView(){
        inflate(getContext(), AppResIds.Layouts.item_text_set_view, this);

        title = findViewById(AppResIds.Ids.item_text_set_title);
        value = findViewById(AppResIds.Ids.item_text_set_value);
        arrow = findViewById(AppResIds.Ids.item_text_set_arrow);
    }

    /* get\set */
    public TextView getTitle() {
        return title;
    }

    public void setTitle(String s) {
        this.title.setText(s);
    }

    public TextView getValue() {
        return value;
    }

    public void setValue(String s) {
        this.value.setText(s);
    }

    /**
     * GONE takes the arrow out of the layout, not just out of sight.
     */
    public void setArrow(boolean visible) {
        this.arrow.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
