/*
 * Detects the soft keyboard opening and closing by comparing the root view's height with the
 * window's visible frame on every global layout pass, and notifies listeners only when the state
 * changes. The constructor registers the watcher with the view tree, and the Context supplies the
 * display density used for the 200 dp threshold. The height measured at the most recent opening is
 * kept for getLastSoftKeyboardHeightInPx.
 */
package com.galveza.component_login.utils;

import android.content.Context;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewTreeObserver;

import java.util.LinkedList;
import java.util.List;

public class SoftKeyboardStateWatcher implements ViewTreeObserver.OnGlobalLayoutListener {

    private Context mContext;

    /**
     * Listeners
     */
    private final List<SoftKeyboardStateListener> listeners = new LinkedList<>();

    private final View activityRootView;
    /**
     * Starts false and changes only in onGlobalLayout or through setIsSoftKeyboardOpened.
     */
    private boolean isSoftKeyboardOpened;
    /**
     * Stays 0 until the first detected opening and keeps the last opening height after the
     * keyboard closes.
     */
    private int lastSoftKeyboardHeightInPx;

    /**
     * Delegates to the private constructor, which registers with the view tree, then stores the
     * context that dpToPx needs.
     */
    public SoftKeyboardStateWatcher(View activityRootView, Context context) {
        this(activityRootView, false);
        mContext = context;
    }

    private SoftKeyboardStateWatcher(View activityRootView) {
        this(activityRootView, false);
    }

    private SoftKeyboardStateWatcher(View activityRootView, boolean isSoftKeyboardOpened) {
        this.activityRootView = activityRootView;
        this.isSoftKeyboardOpened = isSoftKeyboardOpened;

        activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    @Override
    public void onGlobalLayout() {
        final Rect r = new Rect();
        activityRootView.getWindowVisibleDisplayFrame(r);

        // Example: a 2400 px root with a visible frame from 0 to 1500 gives 900 px, above the 600
        // px that 200 dp yields at density 3, so the keyboard counts as open.
        int heightDiff = activityRootView.getRootView().getHeight() - (r.bottom - r.top);
        if (!isSoftKeyboardOpened && heightDiff > dpToPx(mContext, 200)) { // if more than 200 dp, it's probably a keyboard...
            isSoftKeyboardOpened = true;
            notifyOnSoftKeyboardOpened(heightDiff);
        } else if (isSoftKeyboardOpened && heightDiff < dpToPx(mContext, 200)) {
            isSoftKeyboardOpened = false;
            notifyOnSoftKeyboardClosed();
        }
    }

    public void addSoftKeyboardStateListener(SoftKeyboardStateListener listener) {
        listeners.add(listener);
    }

    public void removeSoftKeyboardStateListener(SoftKeyboardStateListener listener) {
        listeners.remove(listener);
    }

    public int getLastSoftKeyboardHeightInPx() {
        return lastSoftKeyboardHeightInPx;
    }

    public boolean isSoftKeyboardOpened() {
        return isSoftKeyboardOpened;
    }

    /**
     * Scales by display density: 200 dp at density 2.75 gives 550 px.
     */
    private static float dpToPx(Context context, float valueInDp) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, valueInDp, metrics);
    }

    /**
     * Lets callers correct the stored state; the next layout pass then reports changes relative to
     * it.
     */
    public void setIsSoftKeyboardOpened(boolean isSoftKeyboardOpened) {
        this.isSoftKeyboardOpened = isSoftKeyboardOpened;
    }

    private void notifyOnSoftKeyboardOpened(int keyboardHeightInPx) {
        this.lastSoftKeyboardHeightInPx = keyboardHeightInPx;

        for (SoftKeyboardStateListener listener : listeners) {
            if (listener != null) {
                listener.onSoftKeyboardOpened(keyboardHeightInPx);
            }
        }
    }

    private void notifyOnSoftKeyboardClosed() {
        for (SoftKeyboardStateListener listener : listeners) {
            if (listener != null) {
                listener.onSoftKeyboardClosed();
            }
        }
    }

    public interface SoftKeyboardStateListener {

        void onSoftKeyboardOpened(int keyboardHeightInPx);

        void onSoftKeyboardClosed();
    }
}
