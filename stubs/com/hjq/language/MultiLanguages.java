// Stand-in for com.hjq.language's MultiLanguages (no registry serves the library): keeps the
// language the user picked for the app (saved in SharedPreferences; the system language until
// one is picked) and applies it through each context's Configuration: to the application and to
// every activity as it is created, and to any context passed to attach.
package com.hjq.language;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentCallbacks;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;

import java.util.Locale;

public final class MultiLanguages {
    private static final String PREFS = "language_setting";
    private static final String KEY_TAG = "app_language";

    private MultiLanguages() {
    }

    /** Applies the app language to the application now, to each activity created from now on,
     *  and again after every system configuration change. */
    public static void init(final Application application) {
        apply(application.getResources(), getAppLanguage(application));
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                apply(activity.getResources(), getAppLanguage(activity));
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
        application.registerComponentCallbacks(new ComponentCallbacks() {
            @Override
            public void onConfigurationChanged(Configuration newConfig) {
                apply(application.getResources(), getAppLanguage(application));
            }

            @Override
            public void onLowMemory() {
            }
        });
    }

    /** Returns a context whose resources use the app language (for attachBaseContext); the given
     *  context's own resources are switched too. */
    public static Context attach(Context context) {
        Locale locale = getAppLanguage(context);
        apply(context.getResources(), locale);
        Configuration config = new Configuration(context.getResources().getConfiguration());
        config.setLocale(locale);
        return context.createConfigurationContext(config);
    }

    /** The language picked for the app, or the system's when none has been picked. */
    public static Locale getAppLanguage(Context context) {
        String tag = prefs(context).getString(KEY_TAG, null);
        if (tag != null) {
            return Locale.forLanguageTag(tag);
        }
        return systemLocale();
    }

    /** Saves and applies the language; returns whether it differs from the one used before. */
    public static boolean setAppLanguage(Context context, Locale locale) {
        Locale before = getAppLanguage(context);
        prefs(context).edit().putString(KEY_TAG, locale.toLanguageTag()).apply();
        apply(context.getResources(), locale);
        Context app = context.getApplicationContext();
        if (app != null && app != context) {
            apply(app.getResources(), locale);
        }
        return !before.equals(locale);
    }

    private static SharedPreferences prefs(Context context) {
        Context app = context.getApplicationContext();
        return (app != null ? app : context).getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    @SuppressWarnings("deprecation")
    private static Locale systemLocale() {
        Locale locale = Resources.getSystem().getConfiguration().locale;
        return locale != null ? locale : Locale.getDefault();
    }

    @SuppressWarnings("deprecation")
    private static void apply(Resources resources, Locale locale) {
        Locale.setDefault(locale);
        Configuration config = resources.getConfiguration();
        if (locale.equals(config.locale)) {
            return;
        }
        Configuration updated = new Configuration(config);
        updated.setLocale(locale);
        resources.updateConfiguration(updated, resources.getDisplayMetrics());
    }
}
