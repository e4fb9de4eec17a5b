/*
 * Keeps a single static AppGlobalCallback. It is null until set, and each call to the setter
 * replaces the previous one.
 */
package com.altano.appresource.util;

import com.altano.appresource.callback.AppGlobalCallback;

/**
 * Holds the AppGlobalCallback the application registers at start.
 */
public class AppGlobalUtils {

    private static AppGlobalCallback appGlobalCallback;

    public static AppGlobalCallback getAppGlobalCallback() {
        return appGlobalCallback;
    }

    public static void setAppGlobalCallback(AppGlobalCallback callback) {
        appGlobalCallback = callback;
    }
}
