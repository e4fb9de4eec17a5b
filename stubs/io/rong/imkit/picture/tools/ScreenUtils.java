// Stand-in for RongCloud IMKit's io.rong.imkit.picture.tools.ScreenUtils (not served by any registry).
package io.rong.imkit.picture.tools;

import android.content.Context;

public class ScreenUtils {
    public static int dip2px(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
