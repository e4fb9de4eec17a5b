// Stand-in for dev.b3nedikt.restring's Restring (no registry serves restring): serves strings
// given at run time in place of the app's string resources. putStrings stores them per locale
// (kept in SharedPreferences, so they survive a restart); setLocale picks the locale whose
// strings are served. A context from wrapContext, or resources from wrapResources, carry the
// Restring locale in their Configuration and look a string id up by its resource name in the
// stored strings first, falling back to the app's own resources.
package dev.b3nedikt.restring;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public final class Restring {
    private static final String PREFS = "restring_strings";
    private static final String PREFS_LOCALE = "restring_locale";
    private static final String KEY_LOCALE = "locale";

    private static Application application;
    private static Locale locale;
    private static final Map<String, Map<String, CharSequence>> strings = new HashMap<>();
    private static Resources wrappedBase;
    private static Resources wrapped;

    private Restring() {
    }

    public static void init(Application app) {
        application = app;
        String tag = app.getSharedPreferences(PREFS_LOCALE, Context.MODE_PRIVATE).getString(KEY_LOCALE, null);
        if (tag != null) {
            locale = Locale.forLanguageTag(tag);
        }
    }

    /** The locale whose strings are served: the one last set, else the default locale. */
    public static Locale getLocale() {
        return locale != null ? locale : Locale.getDefault();
    }

    public static void setLocale(Locale newLocale) {
        locale = newLocale;
        if (application != null) {
            application.getSharedPreferences(PREFS_LOCALE, Context.MODE_PRIVATE).edit()
                    .putString(KEY_LOCALE, newLocale.toLanguageTag()).apply();
        }
    }

    /** Stores strings (resource name to text) for a locale, adding to or replacing earlier ones. */
    public static void putStrings(Locale forLocale, Map<String, ? extends CharSequence> newStrings) {
        String tag = forLocale.toLanguageTag();
        synchronized (strings) {
            Map<String, CharSequence> map = load(tag);
            map.putAll(newStrings);
        }
        if (application != null) {
            SharedPreferences.Editor editor = prefs(tag).edit();
            for (Map.Entry<String, ? extends CharSequence> entry : newStrings.entrySet()) {
                editor.putString(entry.getKey(), String.valueOf(entry.getValue()));
            }
            editor.apply();
        }
    }

    /** The text stored for a resource name in the current locale, or null. */
    static CharSequence getString(String name) {
        synchronized (strings) {
            return load(getLocale().toLanguageTag()).get(name);
        }
    }

    /** A context whose Configuration and resources follow Restring. */
    public static Context wrapContext(Context base) {
        Configuration config = new Configuration(base.getResources().getConfiguration());
        config.setLocale(getLocale());
        final Resources resources = new RestringResources(base.createConfigurationContext(config).getResources());
        return new ContextWrapper(base) {
            @Override
            public Resources getResources() {
                return resources;
            }
        };
    }

    /**
     * Resources that serve the Restring strings on top of the given ones (for
     * Application.getResources, which is called often: one wrapper is kept per base and follows
     * the base's configuration).
     */
    @SuppressWarnings("deprecation")
    public static synchronized Resources wrapResources(Context context, Resources base) {
        if (base instanceof RestringResources) {
            return base;
        }
        if (wrappedBase != base || wrapped == null) {
            wrappedBase = base;
            wrapped = new RestringResources(base);
        } else if (!wrapped.getConfiguration().equals(base.getConfiguration())) {
            wrapped.updateConfiguration(base.getConfiguration(), base.getDisplayMetrics());
        }
        return wrapped;
    }

    private static Map<String, CharSequence> load(String tag) {
        Map<String, CharSequence> map = strings.get(tag);
        if (map == null) {
            map = new HashMap<>();
            if (application != null) {
                for (Map.Entry<String, ?> entry : prefs(tag).getAll().entrySet()) {
                    map.put(entry.getKey(), String.valueOf(entry.getValue()));
                }
            }
            strings.put(tag, map);
        }
        return map;
    }

    private static SharedPreferences prefs(String tag) {
        return application.getSharedPreferences(PREFS + "_" + tag, Context.MODE_PRIVATE);
    }
}
