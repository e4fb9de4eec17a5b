package app.hybrid.util;

import android.app.Activity;

import androidx.appcompat.app.AppCompatActivity;

import com.galveza.sdk.zendafen.ZendaFenSdk;

/**
 * Applies the host app's theme mode to an SDK page.
 */
public final class ThemeHelper {

    private ThemeHelper() {
    }

    /**
     * Sets the page's night mode to the mode the host stored in the SDK (-1 follow system, 1 light,
     * 2 dark: the AppCompatDelegate values). Call before setContentView.
     */
    public static void applyTheme(Activity activity) {
        if (activity instanceof AppCompatActivity) {
            ((AppCompatActivity) activity).getDelegate()
                    .setLocalNightMode(ZendaFenSdk.Companion.getINSTANCE().getThemeMode());
        }
    }
}
