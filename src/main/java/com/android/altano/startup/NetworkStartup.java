package com.android.altano.startup;

import android.content.Context;

import com.altano.base.httplib.RetrofitManager;
import com.android.ayplatform.startup.CacheStartup;
import com.rousetime.android_startup.AndroidStartup;
import com.rousetime.android_startup.Startup;

import java.util.ArrayList;
import java.util.List;

import app.net.CurrentEntCookieUtil;

/**
 * Prepares the HTTP layer: the stored cookies are put in order so that the current enterprise's
 * CURRENT_ENT cookie is the one sent, and the shared OkHttp client (cookie jar, header and
 * response interceptors) is built before the first request. Worker thread; the main thread waits.
 */
public class NetworkStartup extends AndroidStartup<String> {

    @Override
    public List<Class<? extends Startup<?>>> dependencies() {
        List<Class<? extends Startup<?>>> dependencyList = new ArrayList<>();
        dependencyList.add(CacheStartup.class);
        return dependencyList;
    }

    @Override
    public String create(Context context) {
        CurrentEntCookieUtil.syncCurrentEntCookie(context);
        RetrofitManager.getRetrofitBuilder().getOkHttpClient();
        return NetworkStartup.class.getSimpleName();
    }

    @Override
    public boolean callCreateOnMainThread() {
        return false;
    }

    @Override
    public boolean waitOnMainThread() {
        return true;
    }
}
