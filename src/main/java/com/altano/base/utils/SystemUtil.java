/*
 * Reads the Android release and this app's own version name and code from PackageManager; a failed
 * lookup yields "" or 0 instead of an exception.
 */
package com.altano.base.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;

public class SystemUtil {

    /**
     * The Android release, e.g. "13".
     */
    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * The app's versionName; "" when unknown.
     */
    public static String getAppVersion(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    public static int getAppVersionCode(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    private static PackageInfo packageInfo(Context context) {
        try {
            // Flags 0 requests only the basic package fields, which include the version name and
            // code.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            return null;
        }
    }
}
