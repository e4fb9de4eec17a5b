/*
 * Detects repeat clicks within 800 ms using one static timestamp shared by all callers.
 */
package com.altano.appresource.util;

public class DoubleUtils {

    private static final long TIME = 800;
    private static long lastClickTime;

    public static boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        if (time - lastClickTime < TIME) {
            // Resetting to 0 makes a third quick click count as a first click. Clicks at 1000 and
            // 1500 give true, then a click at 1600 gives false and records 1600.
            lastClickTime = 0;
            return true;
        }
        lastClickTime = time;
        return false;
    }

}
