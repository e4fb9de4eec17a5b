/*
 * Compound menu-item view that inflates its own layout into itself and shows a text label, an
 * icon-font glyph and a notice marker. Every constructor runs initView, so the child references
 * exist before any setter is called. setInfo fills the name, glyph and color in one call.
 */
package com.galveza.component_ayprivate.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galveza.component_ayprivate.AppResIds;
import com.galveza.fontlib.IconTextView;

public  class ItemMenuView extends LinearLayout {

    private TextView label;
    private IconTextView logo;
    private ImageView notice;

    private  String name ;
    private  String iconRes;

    public ItemMenuView(Context context) {
        super(context);
        initView();
    }

    public ItemMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public ItemMenuView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public ItemMenuView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    /**
     * Passing this as the root attaches the layout's children directly to this LinearLayout, which
     * is why the findViewById calls right after can resolve them.
     */
    private void initView(){
        inflate(getContext(), AppResIds.Layouts.item_menu_view,this);

        label = findViewById(AppResIds.Ids.item_menu_label);
        logo = findViewById(AppResIds.Ids.item_menu_logo);
        notice = findViewById(AppResIds.Ids.item_menu_notice);
    }

    public void setInfo(String name ,String icon,String color){
        setName(name);
        setIconAndColor(icon, color);
    }

    // get\set

    public TextView getLabelView() {
        return label;
    }

    public IconTextView getLogoView() {
        return logo;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
        this.label.setText(name);
    }

    public String getIconRes() {
        return iconRes;
    }

    /**
     * The icon string is shown as text in the IconTextView. Color.parseColor accepts forms such as
     * "#FF0000" and throws IllegalArgumentException otherwise. Because iconRes is assigned first,
     * a bad color leaves iconRes updated but the glyph text unchanged.
     */
    public void setIconAndColor(String iconRes, String color) {
        this.iconRes = iconRes;
        this.logo.setTextColor(Color.parseColor(color));
        this.logo.setText(iconRes);
    }

    /**
     * GONE rather than INVISIBLE, so the hidden marker gives up its space in the layout.
     */
    public void setNoticeShow(boolean isShow){
        this.notice.setVisibility(isShow?VISIBLE:GONE);
    }
}
