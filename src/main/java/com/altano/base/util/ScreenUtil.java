/*
 * Forwards dp conversion and screen-size queries unchanged to ScreenUtils, so the old and new
 * names always give the same results.
 */
package com.altano.base.util;

import android.content.Context;

import com.altano.base.utils.ScreenUtils;

/**
 * Older name of ScreenUtils, kept for its callers.
 */
public class ScreenUtil {

    public static int dp2px(Context context, float dp) {
        return ScreenUtils.dp2px(context, dp);
    }

    public static int getScreenWidth(Context context) {
        return ScreenUtils.getScreenWidth(context);
    }

    public static int getScreenHeight(Context context) {
        return ScreenUtils.getScreenHeight(context);
    }
}
