package com.altano.appresource;

import android.app.Activity;

/**
 * Older name for the activity stack; it reads the one AppManager keeps.
 */
public class ActivityStack {

    private static final ActivityStack instance = new ActivityStack();

    public static ActivityStack getInstance() {
        return instance;
    }

    public Activity getCurrentActivity() {
        return AppManager.getAppManager().currentActivity();
    }
}
