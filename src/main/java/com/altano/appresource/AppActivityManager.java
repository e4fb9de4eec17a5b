package com.altano.appresource;

import android.app.Activity;

/**
 * Older name for the activity stack; it works on the one AppManager keeps.
 */
public class AppActivityManager {

    private static final AppActivityManager instance = new AppActivityManager();

    public static AppActivityManager getInstance() {
        return instance;
    }

    public void removeActivity(Activity activity) {
        AppManager.getAppManager().removeActivity(activity);
    }
}
