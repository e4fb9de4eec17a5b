package com.altano.appresource.util;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Checks for other apps on the device (e.g. map apps to navigate with).
 */
public class AppInstallUtils {

    public static boolean isAppInstalled(Context context, String packageName) {
        if (context == null || packageName == null) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
