/*
 * Thin delegates to DensityUtil for dp and sp to pixel conversion and for display width and
 * height, so both classes give the same numbers.
 */
package com.altano.base.utils;

import android.content.Context;

/**
 * Screen size and dp/sp conversions (same rules as DensityUtil).
 */
public class ScreenUtils {

    public static int dp2px(Context context, float dp) {
        return DensityUtil.dip2px(context, dp);
    }

    public static int sp2px(Context context, float sp) {
        return DensityUtil.sp2px(context, sp);
    }

    public static int getScreenWidth(Context context) {
        return DensityUtil.getDisplayWidth(context);
    }

    public static int getScreenHeight(Context context) {
        return DensityUtil.getDisplayHeight(context);
    }
}
