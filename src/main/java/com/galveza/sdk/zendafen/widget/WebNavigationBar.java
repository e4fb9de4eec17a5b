/*
 * Title bar shown above a web page: it inflates a fixed layout and pushes its content below the
 * status bar. The back button, title, page-defined NavigationBar and the menu/close capsule are
 * exposed as fields and getters. initViews runs from the constructor, so every view field is
 * filled before a caller can reach it. The embedded NavigationBar starts transparent, with its
 * left and right item areas padded so the page's items stay clear of the back button and the
 * capsule. applyTextColor recolours the four fixed controls from a colour resource.
 */
package com.galveza.sdk.zendafen.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galveza.fontlib.IconTextView;
import com.galveza.sdk.zendafen.widget.navigationbar.NavigationBar;

import app.theme.res.AppColorRes;
import app.theme.res.IdRes;
import app.theme.res.LayoutRes;
import app.hybrid.util.ResourceUtils;

public class WebNavigationBar extends FrameLayout {
    public IconTextView backView;
    public TextView titleView;
    /** The page's own bar (ZendaFenSdk.setUpNavigationBar): its items and the title. */
    public NavigationBar navigationBar;
    public LinearLayout capsuleLayout;
    public IconTextView menuView;
    public IconTextView closeView;

    public WebNavigationBar(@NonNull Context context) {
        // The shorter constructors all chain into the four-argument one, so initViews runs exactly
        // once whichever constructor is used.
        this(context, null);
    }

    public WebNavigationBar(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WebNavigationBar(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public WebNavigationBar(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    public final void initViews() {
        // Inflating with this as root attaches the layout's views as children, so the findViewById
        // lookups below search the inflated views.
        View.inflate(getContext(), LayoutRes.web_navigation_bar_layout, this);
        // leave room for the status bar
        findViewById(IdRes.navigation_bar_content).setPadding(0, com.blankj.utilcode.util.BarUtils.getStatusBarHeight(), 0, 0);
        backView = findViewById(IdRes.navigation_back);
        navigationBar = findViewById(IdRes.navigation_items);
        // see-through until the page sets its bar
        navigationBar.setNavigationBarBgColor(Color.TRANSPARENT);
        // the page's items keep clear of the back button (44dp) and the capsule (80dp and its 8dp margin)
        navigationBar.getLeftLayout().setPaddingRelative(com.blankj.utilcode.util.SizeUtils.dp2px(44), 0, 0, 0);
        navigationBar.getRightLayout().setPaddingRelative(0, 0, com.blankj.utilcode.util.SizeUtils.dp2px(88), 0);
        // The title view belongs to the embedded NavigationBar rather than to this layout, so a
        // title set by the page and one set through getTitleView land on the same view.
        titleView = navigationBar.getTitleView();
        capsuleLayout = findViewById(IdRes.navigation_capsule);
        menuView = findViewById(IdRes.navigation_menu);
        closeView = findViewById(IdRes.navigation_close);
    }

    public void applyTextColor(@ColorRes int color) {
        // The argument is a colour resource id, not a colour value; 0 or -1 selects the default
        // navigation text colour, e.g. applyTextColor(0) resolves
        // AppColorRes.navigation_bar_text_color.
        if (color == 0 || color == -1) {
            color = AppColorRes.navigation_bar_text_color;
        }
        color = ResourceUtils.INSTANCE.getColor(getContext(), color);
        // Only these four controls are recoloured; items inside navigationBar keep their own
        // colours.
        backView.setTextColor(color);
        titleView.setTextColor(color);
        menuView.setTextColor(color);
        closeView.setTextColor(color);
    }

    public IconTextView getBackView() {
        return backView;
    }

    public TextView getTitleView() {
        return titleView;
    }

    public LinearLayout getCapsuleLayout() {
        return capsuleLayout;
    }

    public IconTextView getMenuView() {
        return menuView;
    }

    public IconTextView getCloseView() {
        return closeView;
    }
}
