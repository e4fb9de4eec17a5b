/*
 * A FrameLayout that inflates a top navigation bar into itself and pads it down by the status bar
 * height, so its content sits below the status bar. It also tints the back, title, menu and close
 * views with the current skin font color. All four constructors chain to the four-argument one,
 * which calls initViews once. The public view fields are therefore filled before any getter can be
 * used.
 */
package com.android.altano.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.altano.R;
import com.altano.appresource.util.AppResourceUtils;
import com.altano.skin.SkinManager;
import com.galveza.fontlib.IconTextView;

import com.blankj.utilcode.util.BarUtils;

public class AppletTopNavigationBar extends FrameLayout {

    public TextView titleView;
    public IconTextView backView;
    public IconTextView menuView;
    public LinearLayout capsuleLayout;
    public IconTextView closeView;


    public AppletTopNavigationBar(@NonNull Context context) {
        this(context, null);
    }

    public AppletTopNavigationBar(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AppletTopNavigationBar(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public AppletTopNavigationBar(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    /**
     * View.inflate with this as root attaches the layout to this view, so the findViewById calls
     * below search that inflated content. Calling this method again would attach a second copy.
     */
    public final void initViews() {
        View inflate = View.inflate(getContext(), R.layout.qy_applet_top_navigation_bar, this);
        View main = inflate.findViewById(R.id.applet_top_navigation_layout);
        // Top padding equals the status bar height. For example, a status bar of 72 px starts the
        // bar's children 72 px down, while the background still fills behind the status bar.
        int statusHeight = BarUtils.getStatusBarHeight();
        main.setPadding(0, statusHeight, 0, 0);

        // The color is read once at construction. The views keep this color until something else
        // sets it again.
        int fontColor = AppResourceUtils.getResourceColor(SkinManager.Companion.getInstance().fontColorRes());

        backView = (IconTextView) findViewById(R.id.applet_top_navigation_back_tv);
        titleView = (TextView) findViewById(R.id.applet_top_navigation_title_tv);
        capsuleLayout = (LinearLayout) findViewById(R.id.applet_top_navigation_right_layout);
        menuView = (IconTextView) findViewById(R.id.applet_top_navigation_menu_tv);
        closeView = (IconTextView) findViewById(R.id.applet_top_navigation_close_tv);


        backView.setTextColor(fontColor);
        titleView.setTextColor(fontColor);
        menuView.setTextColor(fontColor);
        closeView.setTextColor(fontColor);
    }

    public IconTextView getBackView() {
        return backView;
    }

    public LinearLayout getCapsuleLayout() {
        return capsuleLayout;
    }

    public IconTextView getCloseView() {
        return closeView;
    }

    public IconTextView getMenuView() {
        return menuView;
    }

    public TextView getTitleView() {
        return titleView;
    }
}
