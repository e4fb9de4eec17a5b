package com.android.altano.startup;

import android.content.Context;

import androidx.appcompat.app.AppCompatDelegate;

import com.altano.base.cache.Cache;
import com.altano.skin.SkinManager;
import com.android.ayplatform.startup.CacheStartup;
import com.rousetime.android_startup.AndroidStartup;
import com.rousetime.android_startup.Startup;

import java.util.ArrayList;
import java.util.List;

/**
 * Applies the stored theme mode ("app_theme": SkinManager.THEME_NORMAL, THEME_DARK or
 * THEME_FOLLOW_SYSTEM, the default) to AppCompat before any screen is created. Dark mode is used
 * only while the flavour allows it ("THEME_DARK", set by CacheStartup). Main thread; the main
 * thread waits, so ZendaFenSdkStartup reads the mode that is applied here.
 */
public class ThemeStartup extends AndroidStartup<String> {

    @Override
    public List<Class<? extends Startup<?>>> dependencies() {
        List<Class<? extends Startup<?>>> dependencyList = new ArrayList<>();
        dependencyList.add(CacheStartup.class);
        return dependencyList;
    }

    @Override
    public String create(Context context) {
        int theme = Cache.getAppConfig().decodeInt("app_theme", SkinManager.THEME_FOLLOW_SYSTEM);
        int mode;
        if (!Cache.get("THEME_DARK", true) || theme == SkinManager.THEME_NORMAL) {
            mode = AppCompatDelegate.MODE_NIGHT_NO;
        } else if (theme == SkinManager.THEME_DARK) {
            mode = AppCompatDelegate.MODE_NIGHT_YES;
        } else {
            mode = AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM;
        }
        AppCompatDelegate.setDefaultNightMode(mode);
        return ThemeStartup.class.getSimpleName();
    }

    @Override
    public boolean callCreateOnMainThread() {
        return true;
    }

    @Override
    public boolean waitOnMainThread() {
        return true;
    }
}
