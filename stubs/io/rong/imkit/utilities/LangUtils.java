// Stand-in for RongCloud IMKit's io.rong.imkit.utilities.LangUtils (not served by any registry): the
// context a kit screen runs in, with the app's locale.
package io.rong.imkit.utilities;

import android.content.Context;
import android.content.res.Configuration;

import java.util.Locale;

public class LangUtils {
    /** newBase with its configuration's locale as the default locale (the app's chosen one). */
    public static Context getConfigurationContext(Context newBase) {
        Configuration config = new Configuration(newBase.getResources().getConfiguration());
        Locale locale = config.getLocales().isEmpty() ? Locale.getDefault() : config.getLocales().get(0);
        config.setLocale(locale);
        return newBase.createConfigurationContext(config);
    }
}
