package com.android.altano.startup;

import android.content.Context;

import com.altano.base.cache.Cache;
import com.android.ayplatform.startup.CacheStartup;
import com.rousetime.android_startup.AndroidStartup;
import com.rousetime.android_startup.Startup;

import java.util.ArrayList;
import java.util.List;

import app.map.poi.LocationHelper;

/**
 * Tells the AMap map, location and search modules that the privacy notice is shown and whether
 * the user agreed to it ("isGetAgreement", from the consent screen). They refuse to work until
 * told. Main thread; waits.
 */
public class MapStartup extends AndroidStartup<String> {

    @Override
    public List<Class<? extends Startup<?>>> dependencies() {
        List<Class<? extends Startup<?>>> dependencyList = new ArrayList<>();
        dependencyList.add(CacheStartup.class);
        return dependencyList;
    }

    @Override
    public String create(Context context) {
        LocationHelper.INSTANCE.showPrivacy(context);
        LocationHelper.INSTANCE.agreePrivacy(context, Cache.getAppConfig().decodeBool("isGetAgreement", false));
        return MapStartup.class.getSimpleName();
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
