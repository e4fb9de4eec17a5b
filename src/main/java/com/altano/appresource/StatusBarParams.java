package com.altano.appresource;

import android.app.Activity;
import android.graphics.Rect;

/**
 * Caches the status bar height, read once an activity window exists. Layouts that draw under the
 * status bar offset their content by it.
 */
public class StatusBarParams {

    public static int statusBarHeight = 0;

    public static void init(Activity activity) {
        if (activity == null) {
            return;
        }
        int height = 0;
        int resourceId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            height = activity.getResources().getDimensionPixelSize(resourceId);
        }
        if (height == 0 && activity.getWindow() != null) {
            Rect frame = new Rect();
            activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
            height = frame.top;
        }
        if (height > 0) {
            statusBarHeight = height;
        }
    }
}
