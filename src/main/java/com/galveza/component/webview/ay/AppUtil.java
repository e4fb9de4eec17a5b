package com.galveza.component.webview.ay;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * App facts that the web views put into their user agent.
 */
public final class AppUtil {

    private AppUtil() {
    }

    /** versionName of the installed app, or "" when it cannot be read. */
    public static String getAppVersionName(Context context) {
        if (context == null) {
            return "";
        }
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
