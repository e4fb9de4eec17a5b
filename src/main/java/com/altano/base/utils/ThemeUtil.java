/*
 * Reads night mode from a context's configuration and the primary text colour from its theme.
 */
package com.altano.base.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;

public class ThemeUtil {

    /**
     * Whether the context's configuration (which follows the app's day/night setting) is night.
     */
    public static boolean isAppNightMode(Context context) {
        // Masking isolates the night bits of uiMode from its device-type bits.
        return context != null
                && (context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
    }

    /**
     * The theme's android:textColorPrimary.
     */
    public static int getTextColorPrimary(Context context) {
        TypedArray array = context.obtainStyledAttributes(new int[]{android.R.attr.textColorPrimary});
        try {
            // An opaque dark grey is the fallback if the theme lacks the attribute; finally
            // recycles the array even then.
            return array.getColor(0, 0xFF333333);
        } finally {
            array.recycle();
        }
    }
}
