/*
 * Passes dp-to-pixel conversion straight to DensityUtil.dip2px, with the same rounding.
 */
package com.altano.base.utils;

import android.content.Context;

/**
 * Dashboard sizing helpers.
 */
public class DashBoardUtils {

    public static int dip2px(Context context, float dp) {
        return DensityUtil.dip2px(context, dp);
    }
}
