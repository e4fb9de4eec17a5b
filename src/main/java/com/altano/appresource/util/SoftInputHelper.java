/*
 * Reports whether the soft keyboard seems to be open by listening for global layout passes on the
 * activity's content view. The constructor registers the listener and onStop removes it, so each
 * helper needs an onStop call to stop notifications. After each layout pass, onGlobalLayout calls
 * isSoftShowing and passes the result to the listener set through setOnSoftInputListener.
 */
package com.altano.appresource.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.fragment.app.FragmentActivity;

/**
 * 软键盘工具类
 */
public class SoftInputHelper implements ViewTreeObserver.OnGlobalLayoutListener {

    /**
     * Layout passes that happen before this is set are ignored. Once it is set, the listener hears
     * the current state on every layout, not only when the state changes.
     */
    public OnSoftInputListener onSoftInputListener;

    public FragmentActivity context;
    public boolean visible;

    public SoftInputHelper(FragmentActivity context) {
        this.context = context;
        this.visible = false;
        ViewTreeObserver viewTreeObserver = getViewTreeObserver(context);
        /*監聽全局佈局*/
        if (viewTreeObserver == null || !viewTreeObserver.isAlive()) return;
        viewTreeObserver.addOnGlobalLayoutListener(this);
    }

    @TargetApi(17)
    private int getSoftButtonsBarHeight() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int heightPixels = displayMetrics.heightPixels;
        context.getWindowManager().getDefaultDisplay().getRealMetrics(displayMetrics);
        int realHeightPixels = displayMetrics.heightPixels;
        // The navigation bar height is the gap between the real display height and the usable one:
        // a real height of 2400 against 2280 gives 120. getRealMetrics needs API 17.
        return realHeightPixels > heightPixels ? realHeightPixels - heightPixels : 0;
    }

    private boolean isSoftShowing() {
        //获取当前屏幕内容的高度
        int screenHeight = context.getWindow().getDecorView().getHeight();
        //获取View可见区域的bottom
        Rect rect = new Rect();
        context.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        // Any space below the visible frame that the navigation bar does not explain counts as
        // keyboard. With decor height 2400, frame bottom 1500 and bar 120, 2400 - 1500 - 120 =
        // 780, so the result is true; with frame bottom 2280 it is 0, so false.
        return screenHeight - rect.bottom - getSoftButtonsBarHeight() != 0;
    }

    public View getView(Activity activity) {
        return activity.getWindow().getDecorView().findViewById(android.R.id.content);
    }

    public ViewTreeObserver getViewTreeObserver(Activity activity) {
        View v = getView(activity);
        if (v == null) {
            return null;
        }
        return v.getViewTreeObserver();
    }

    public interface OnSoftInputListener {
        void onSoftInputChanged(SoftInputHelper softInputHelper, boolean visible);
    }

    public void setOnSoftInputListener(OnSoftInputListener onSoftInputListener) {
        this.onSoftInputListener = onSoftInputListener;
    }

    @Override
    public void onGlobalLayout() {
        if (getView(context) != null && onSoftInputListener != null) {
            onSoftInputListener.onSoftInputChanged(this, isSoftShowing());
        }
    }


    public void onStop() {
        ViewTreeObserver viewTreeObserver = getViewTreeObserver(context);
        if (viewTreeObserver == null || !viewTreeObserver.isAlive()) return;
        viewTreeObserver.removeOnGlobalLayoutListener(this);
    }
}
