package com.altano.base.utils;

/**
 * Same rule as FastClickUtil; the older name used by a few screens.
 */
public class ClickUtil {

    public static boolean isFastClick() {
        return FastClickUtil.isFastDoubleClick();
    }

    public static boolean isFastDoubleClick() {
        return FastClickUtil.isFastDoubleClick();
    }
}
