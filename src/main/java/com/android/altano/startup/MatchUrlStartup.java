package com.android.altano.startup;

import android.content.Context;
import android.text.TextUtils;

import com.altano.appresource.config.BaseInfo;
import com.altano.base.cache.Cache;
import com.android.ayplatform.startup.CacheStartup;
import com.rousetime.android_startup.AndroidStartup;
import com.rousetime.android_startup.Startup;

import java.util.ArrayList;
import java.util.List;

/**
 * Fills "PRE_HOST_LIST", the addresses that count as the app's own server when a scanned or
 * pasted link is matched against BaseInfo.URL (MatchUrl): the base URL in force after the debug
 * switch, and the user's own host ("DIY_HOST") when one is set. Main thread; waits.
 */
public class MatchUrlStartup extends AndroidStartup<String> {

    @Override
    public List<Class<? extends Startup<?>>> dependencies() {
        List<Class<? extends Startup<?>>> dependencyList = new ArrayList<>();
        dependencyList.add(CacheStartup.class);
        dependencyList.add(DoraemonKitStartup.class);
        return dependencyList;
    }

    @Override
    public String create(Context context) {
        ArrayList<String> hosts = new ArrayList<>();
        if (!TextUtils.isEmpty(BaseInfo.URL)) {
            hosts.add(BaseInfo.URL);
        }
        String diyHost = Cache.get("DIY_HOST", "");
        if (!TextUtils.isEmpty(diyHost) && !hosts.contains(diyHost)) {
            hosts.add(diyHost);
        }
        Cache.put("PRE_HOST_LIST", hosts);
        return MatchUrlStartup.class.getSimpleName();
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
