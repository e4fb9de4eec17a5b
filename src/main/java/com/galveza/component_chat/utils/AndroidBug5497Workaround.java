/*
 * Keeps the activity's content view sized to the visible part of the window, so that a soft
 * keyboard does not cover it. assistActivity creates an instance that registers a global-layout
 * listener on the first child of android.R.id.content. On each layout pass the visible frame
 * height plus the status bar height is compared with the last applied value. Only when it differs
 * is the child's layout height rewritten and a new layout requested. No caller keeps a reference
 * to the instance; the listener alone holds it.
 */
package com.galveza.component_chat.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.altano.appresource.StatusBarParams;

/**
 * Android 中 Windows 键盘弹出遮挡布局的问题
 * 解决方式：监听 GlobalLayout 回调，将 content 子 View 的高度动态设置为当前可见高度
 */
public class AndroidBug5497Workaround {

    private View mChildOfContent;
    private int usableHeightPrevious;
    private FrameLayout.LayoutParams frameLayoutParams;

    /**
     * Call this after the content view has been set, because the constructor takes the first child
     * of the content frame and registers on it straight away.
     */
    public static void assistActivity(Activity activity) {
        new AndroidBug5497Workaround(activity);
    }

    private AndroidBug5497Workaround(Activity activity) {
        FrameLayout content = activity.findViewById(android.R.id.content);
        mChildOfContent = content.getChildAt(0);
        mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                possiblyResizeChildOfContent();
            }
        });
        // 获取当前界面可用工作区的 LayoutParams
        frameLayoutParams = (FrameLayout.LayoutParams) mChildOfContent.getLayoutParams();
    }

    /**
     * 获取 content 实际可见高度
     */
    private int computeUsableHeight() {
        Rect r = new Rect();
        // 获取窗口可见区域 Rect
        mChildOfContent.getWindowVisibleDisplayFrame(r);
        return r.bottom - r.top;
    }

    private void possiblyResizeChildOfContent() {
        int usableHeightNow = computeUsableHeight();
        // Comparing with the last applied height matters because the requestLayout below triggers
        // another global layout. That pass arrives here with the same height and is skipped
        // instead of resizing again.
        if (usableHeightNow + StatusBarParams.statusBarHeight != usableHeightPrevious) {
            // 如果两次高度不一致
            int usableHeightSansKeyboard = mChildOfContent.getRootView().getHeight();
            // 被软键盘遮挡的高度
            int heightDifference = usableHeightSansKeyboard - (usableHeightNow + StatusBarParams.statusBarHeight);
            // This works out to the visible height plus the status bar. For example, a root of
            // 2000, a visible frame of 1100 and a status bar of 80 give a difference of 820 and a
            // height of 1180.
            frameLayoutParams.height = usableHeightSansKeyboard - heightDifference;
            mChildOfContent.requestLayout();
            usableHeightPrevious = usableHeightNow + StatusBarParams.statusBarHeight;
        }
    }

}
