package com.altano.base.utils;

import android.app.Activity;

public class ActivityUtils {

    /**
     * False for null, or an activity that is finishing or destroyed.
     */
    public static boolean isAlive(Activity activity) {
        return ContextUtil.activityAvaliable(activity);
    }
}
