/*
 * Reports whether night mode is active for a given context or for the application, and answers
 * false when no context is available.
 */
package com.altano.appresource.util;

import android.app.Application;
import android.content.Context;

import com.altano.appresource.AppManager;
import com.altano.base.utils.ThemeUtil;

import com.blankj.utilcode.util.Utils;

public class DarkModeUtils {


    /**
     * Tries the AppManager global context first, then Utils.getApp(). Exceptions during this
     * lookup are printed and treated as having no application.
     */
    public static boolean isApplicationDarkMode() {
        Application application = null;
        try {
            if (AppManager.getAppManager() != null) {
                application = AppManager.getAppManager().getGlobalContext();
            }

            if (application == null) {
                application = Utils.getApp();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (application == null) return false;
        return ThemeUtil.isAppNightMode(application);
    }

    public static boolean isDarkMode(Context context) {
        if (context == null) return false;
        return ThemeUtil.isAppNightMode(context);
    }
}
