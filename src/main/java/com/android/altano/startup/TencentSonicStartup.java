package com.android.altano.startup;

import android.content.Context;

import com.rousetime.android_startup.AndroidStartup;
import com.tencent.sonic.sdk.SonicConfig;
import com.tencent.sonic.sdk.SonicEngine;
import com.tencent.sonic.sdk.SonicRuntime;

/**
 * Creates the Sonic engine that the web pages (WebBrowserFragment, dashboards) open their sessions
 * on, and that the cache-clear callback cleans. Worker thread; nothing waits for it.
 */
public class TencentSonicStartup extends AndroidStartup<String> {

    @Override
    public String create(Context context) {
        if (!SonicEngine.isGetInstanceAllowed()) {
            SonicEngine.createInstance(new SonicRuntime(context) {
            }, new SonicConfig.Builder().build());
        }
        return TencentSonicStartup.class.getSimpleName();
    }

    @Override
    public boolean callCreateOnMainThread() {
        return false;
    }

    @Override
    public boolean waitOnMainThread() {
        return false;
    }
}
