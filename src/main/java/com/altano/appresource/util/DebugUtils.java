/*
 * Holds one process-wide flag that decides whether logcat output is shown, kept in a lazily
 * created singleton.
 */
package com.altano.appresource.util;

public class DebugUtils {
    private boolean isShowLogcat;

    /**
     * This holder class is loaded on the first getInstance call, and the single instance is
     * created then.
     */
    public static class SingletonHolder {
        public static DebugUtils sInstance = new DebugUtils();

        private SingletonHolder() {
        }
    }

    public static DebugUtils getInstance() {
        return SingletonHolder.sInstance;
    }

    public boolean isShowLogcat() {
        return isShowLogcat;
    }

    public void setShowLogcat(boolean showLogcat) {
        isShowLogcat = showLogcat;
    }

    private DebugUtils() {
    }
}
