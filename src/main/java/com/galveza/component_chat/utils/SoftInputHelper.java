/*
 * Reports soft-keyboard visibility for an activity by watching global layout passes on its content
 * view. The constructor registers the listener, and onStop must be called to remove it. On each
 * pass, isSoftShowing compares the decor view height with the bottom of the visible window frame,
 * after subtracting the navigation bar height found from the real and usable display heights. The
 * result goes to the registered OnSoftInputListener.
 */
package com.galveza.component_chat.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.fragment.app.FragmentActivity;

/**
 * 处理软键盘的显示和隐藏回调。
 */
public class SoftInputHelper implements ViewTreeObserver.OnGlobalLayoutListener {

    FragmentActivity context;
    boolean visible;

    /**
     * Called on every global layout pass, not only when visibility flips, so the same value can
     * arrive many times in a row.
     */
    public interface OnSoftInputListener {
        void onSoftInputChanged(SoftInputHelper softInputHelper, boolean visible);
    }

    OnSoftInputListener onSoftInputListener;

    public SoftInputHelper(FragmentActivity context) {
        this.context = context;
        visible = false;

        ViewTreeObserver observer = getViewTreeObserver(context);
        // If the content view is missing or its observer is dead, nothing is registered and no
        // callbacks ever fire.
        if (observer == null || !observer.isAlive()) {
            return;
        }

        // This observer holds a reference to the helper and, through it, to the activity until
        // onStop removes it.
        observer.addOnGlobalLayoutListener(this);
    }

    @Override
    public void onGlobalLayout() {
        View view = getView(context);
        if (view == null) {
            return;
        }

        if (onSoftInputListener != null) {
            onSoftInputListener.onSoftInputChanged(this, isSoftShowing());
        }
    }

    public void onStop() {
        // The observer is looked up again instead of cached, because a view's ViewTreeObserver can
        // be replaced. A dead one is skipped.
        ViewTreeObserver observer = getViewTreeObserver(context);
        if (observer == null || !observer.isAlive()) {
            return;
        }

        observer.removeOnGlobalLayoutListener(this);
    }

    public void setOnSoftInputListener(OnSoftInputListener listener) {
        this.onSoftInputListener = listener;
    }

    View getView(Activity activity) {
        return activity.getWindow().getDecorView().findViewById(android.R.id.content);
    }

    ViewTreeObserver getViewTreeObserver(Activity activity) {
        View view = getView(activity);
        return view == null ? null : view.getViewTreeObserver();
    }

    /**
     * 底部虚拟按键栏的高度
     */
    private int getSoftButtonsBarHeight() {
        DisplayMetrics metrics = new DisplayMetrics();
        //这个方法获取可能不是真实屏幕的高度
        context.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int usableHeight = metrics.heightPixels;

        //获取当前屏幕的真实高度
        context.getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        int realHeight = metrics.heightPixels;

        // The difference is the navigation bar height. For example, a real height of 2400 and a
        // usable height of 2270 give 130. Equal heights give 0.
        if (realHeight > usableHeight)
            return realHeight - usableHeight;
        else
            return 0;
    }

    private boolean isSoftShowing() {
        //获取当前屏幕的真实高度
        int screenHeight = context.getWindow().getDecorView().getHeight();

        Rect rect = new Rect();
        //获取当前屏幕的可见高度
        context.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);

        //计算底部虚拟按键栏的大小
        int softButtonsBarHeight = getSoftButtonsBarHeight();

        // With decor height 2400, a bar of 130 and the keyboard hidden, the visible bottom is
        // 2270, so 2400 - 2270 - 130 = 0 and the result is false. With the keyboard up, the bottom
        // might be 1400, giving 870, so the result is true. Any non-zero difference counts as
        // showing.
        return screenHeight - rect.bottom - softButtonsBarHeight != 0;
    }
}
