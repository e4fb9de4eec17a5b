package com.android.altano.startup;

import android.content.Context;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.rousetime.android_startup.AndroidStartup;

/**
 * Opens the app's DBFlow databases (work circle posts, groups …). Main thread; the main thread
 * waits, so every screen finds them open.
 */
public class FlowDBStartup extends AndroidStartup<String> {

    @Override
    public String create(Context context) {
        FlowManager.init(context);
        return FlowDBStartup.class.getSimpleName();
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
