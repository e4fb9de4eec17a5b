package com.altano.appresource;

import android.app.Activity;

/**
 * Older name for the activity stack; it works on the one AppManager keeps.
 */
public class ActivityStackManager {

    private static final ActivityStackManager instance = new ActivityStackManager();

    public static ActivityStackManager getInstance() {
        return instance;
    }

    public void remove(Activity activity) {
        AppManager.getAppManager().removeActivity(activity);
    }
}
