package com.android.altano.startup;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.text.TextUtils;

import com.altano.appresource.config.BaseInfo;
import com.altano.base.cache.Cache;
import com.android.altano.doraemonkit.AppEnvSwitchKit;
import com.android.altano.doraemonkit.QChatKeySwitchKit;
import com.android.altano.doraemonkit.SecondaryRouteKit;
import com.android.altano.doraemonkit.TencentX5DebugKit;
import com.android.ayplatform.startup.CacheStartup;
import com.didichuxing.doraemonkit.DoKit;
import com.didichuxing.doraemonkit.kit.AbstractKit;
import com.rousetime.android_startup.AndroidStartup;
import com.rousetime.android_startup.Startup;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Applies the backend chosen in the debug switch (DoraemonKitSwitchActivity stores it as
 * "doraemonkit_app_url" and restarts the app) over the built-in app_url that CacheStartup set, so
 * every request after the restart goes to it. In a debuggable build it also installs the DoKit
 * panel with the app's own switch kits. Main thread; the main thread waits, so later startups and
 * the first screen see the final BaseInfo.URL.
 */
public class DoraemonKitStartup extends AndroidStartup<String> {

    @Override
    public List<Class<? extends Startup<?>>> dependencies() {
        List<Class<? extends Startup<?>>> dependencyList = new ArrayList<>();
        dependencyList.add(CacheStartup.class);
        return dependencyList;
    }

    @Override
    public String create(Context context) {
        String url = Cache.get("doraemonkit_app_url", "");
        if (!TextUtils.isEmpty(url) && !url.equals(BaseInfo.URL)) {
            // BaseInfo.init only takes effect once, so the built-in address is cleared first.
            BaseInfo.deInit();
            BaseInfo.init(url);
            Cache.put("app_url", url);
        }
        if ((context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            List<AbstractKit> kits = new ArrayList<>();
            kits.add(new AppEnvSwitchKit());
            kits.add(new QChatKeySwitchKit());
            kits.add(new SecondaryRouteKit());
            kits.add(new TencentX5DebugKit());
            LinkedHashMap<String, List<AbstractKit>> customKits = new LinkedHashMap<>();
            customKits.put("业务专区", kits);
            new DoKit.Builder((Application) context.getApplicationContext())
                    .customKits(customKits)
                    .disableUpload()
                    .build();
        }
        return DoraemonKitStartup.class.getSimpleName();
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
