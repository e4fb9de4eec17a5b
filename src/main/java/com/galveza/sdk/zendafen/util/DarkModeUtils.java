/*
 * Works out dark mode from the SDK's theme mode: MODE_NIGHT_FOLLOW_SYSTEM reads the night bits of
 * the application context's configuration, MODE_NIGHT_YES is always dark, and any other value
 * returns false, as does a null context.
 */
package com.galveza.sdk.zendafen.util;

import android.content.Context;
import android.content.res.Configuration;

import androidx.appcompat.app.AppCompatDelegate;

import com.galveza.sdk.zendafen.ZendaFenSdk;

public final class DarkModeUtils {

    public static final DarkModeUtils INSTANCE = new DarkModeUtils();

    private DarkModeUtils() {
    }

    /**
     * Masks uiMode to its night bits and compares them with UI_MODE_NIGHT_YES.
     */
    private static boolean isAppNightMode(Context context) {
        int uiMode = context.getResources().getConfiguration().uiMode;
        return ((uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES);
    }

    public static boolean isDarkMode(Context context) {
        if (context == null) {
            return false;
        }
        int themeMode = ZendaFenSdk.Companion.getINSTANCE().getThemeMode();
        boolean isNight = false;
        if (themeMode == AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM) {
            isNight = isAppNightMode(context.getApplicationContext());
        } else if (themeMode == AppCompatDelegate.MODE_NIGHT_YES) {
            isNight = true;
        }
        return isNight;
    }
}
