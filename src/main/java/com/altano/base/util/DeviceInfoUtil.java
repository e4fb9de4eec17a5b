package com.altano.base.util;

import android.content.Context;

import com.altano.base.utils.SystemUtil;

/**
 * The device and app versions reported to web pages (same values as SystemUtil).
 */
public class DeviceInfoUtil {

    public static String getDeviceVersion() {
        return SystemUtil.getSystemVersion();
    }

    public static String getAppVersion(Context context) {
        return SystemUtil.getAppVersion(context);
    }
}
