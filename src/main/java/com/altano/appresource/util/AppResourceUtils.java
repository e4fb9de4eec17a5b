/*
 * Resolves Android color and string resources, returning 0 or "" instead of throwing.
 */
package com.altano.appresource.util;

import android.content.Context;

import com.altano.appresource.AppManager;

public class AppResourceUtils {
    /**
     * An id of -1 returns 0 at once. The current activity is preferred over the global context. If
     * both are null or the id is unknown, the exception is swallowed and 0 is returned.
     */
    public static int getResourceColor(int android_resourceId) {
        if (android_resourceId == -1) return 0;
        int color = 0;
        try {
            Context context = AppManager.getAppManager().currentActivity();
            if (context == null) context = AppManager.getAppManager().getGlobalContext();
            color = context.getResources().getColor(android_resourceId);
        } catch (Exception e) {
        }
        return color;
    }

    public static String getResourceString(int android_resourceId) {
        if (android_resourceId == -1) return "";
        String color = "";
        try {
            Context context = AppManager.getAppManager().currentActivity();
            if (context == null) context = AppManager.getAppManager().getGlobalContext();
            color = context.getResources().getString(android_resourceId);
        } catch (Exception e) {
        }
        return color;
    }

    /**
     * Uses the given context instead of looking one up. A null context returns "" without any
     * lookup.
     */
    public static String getResourceString(Context context, int android_resourceId) {
        if (context == null || android_resourceId == -1) return "";
        String color = "";
        try {
            color = context.getResources().getString(android_resourceId);
        } catch (Exception e) {
        }
        return color;
    }
}
