/*
 * Small static device checks: one detects a HarmonyOS brand through two fallback probes, the other
 * reports Android multi-window mode, guarded by API level and a null activity.
 */
package app.hybrid.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;

public class DeviceUtils {

    /**
     * 检测当前系统是否为Harmony OS系统的方法
     *
     * @param context Context
     * @return 是否为Harmony OS系统
     */
    public static boolean isHarmonyOs(Context context) {
        boolean result = false;
        try {
            // First probe looks up the system string resource config_os_brand; if it does not
            // exist the id is 0, getString throws, and the catch swallows it.
            final int fId = Resources.getSystem().getIdentifier("config_os_brand", "string", "android");
            if (null != context) {
                result = context.getString(fId).equalsIgnoreCase("harmony");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (!result) {
            try {
                // The second probe runs only when the first did not find harmony. It calls a
                // static getOsBrand method on a vendor build class by reflection, so on devices
                // without that class the exception is printed and false is returned.
                final Class<?> buildEx = Class.forName("com.huawei.system.BuildEx");
                final Object fOsBrand = buildEx.getMethod("getOsBrand").invoke(buildEx);
                if (null != fOsBrand) {
                    result = "harmony".equalsIgnoreCase(fOsBrand.toString());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return result;
    }

    /**
     * Android 7.0 添加了分屏适配
     *
     * @param activity Activity
     * @return 是否开启分屏
     */
    public static boolean isInMultiWindow(Activity activity) {
        // Below API 24 the method does not exist, so those versions always report false.
        if (activity != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return activity.isInMultiWindowMode();
        }
        return false;
    }
}
