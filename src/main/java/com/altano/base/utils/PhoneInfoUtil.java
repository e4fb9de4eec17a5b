package com.altano.base.utils;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

/**
 * Device details for the User-Agent and the Flutter bridge.
 */
public class PhoneInfoUtil {

    public static String getManufacturerName() {
        return Build.MANUFACTURER;
    }

    public static String getModelName() {
        return Build.MODEL;
    }

    /**
     * The Android release, e.g. "13".
     */
    public static String getPhoneVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * The device's ANDROID_ID (stable per app signing key and user).
     */
    public static String getUUID(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
