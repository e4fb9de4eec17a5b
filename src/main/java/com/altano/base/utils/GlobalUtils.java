/*
 * Device checks: whether an activity is in multi-window mode and whether the OS reports a
 * HarmonyOS brand.
 */
package com.altano.base.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Build;

public class GlobalUtils {

    public static boolean isInMultiWindowMode(Activity activity) {
        // The version check guards an API that exists only from Android N.
        return activity != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && activity.isInMultiWindowMode();
    }

    /**
     * True on Huawei HarmonyOS, which reports its OS brand through com.huawei.system.BuildEx.
     */
    public static boolean isHarmonyOs(Context context) {
        try {
            Class<?> buildEx = Class.forName("com.huawei.system.BuildEx");
            // Any reflection failure, such as the class being absent, is caught and reads as not
            // HarmonyOS.
            Object brand = buildEx.getMethod("getOsBrand").invoke(buildEx);
            return "harmony".equalsIgnoreCase(String.valueOf(brand));
        } catch (Throwable e) {
            return false;
        }
    }
}
