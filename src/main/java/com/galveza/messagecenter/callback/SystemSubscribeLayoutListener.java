/*
 * Waits for a layout pass of the activity's overflow view, then removes itself and asks the
 * activity whether that view overflows.
 */
package com.galveza.messagecenter.callback;

import android.view.ViewTreeObserver;

import com.galveza.messagecenter.SystemSubscribeSettingsActivity;

public class SystemSubscribeLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    public final SystemSubscribeSettingsActivity activity;

    public SystemSubscribeLayoutListener(SystemSubscribeSettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onGlobalLayout() {
        // Removing the listener first makes the check run once; otherwise every later layout pass
        // would call isOverFlowed again.
        activity.viewHolder.overflowView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        activity.isOverFlowed(activity.viewHolder.overflowView);
    }
}
