package com.android.altano.startup;

import android.content.Context;

import com.galveza.qy_portal.ComponentManager;
import com.rousetime.android_startup.AndroidStartup;

/**
 * Registers the portal's component types (work bench, notices, quick entries, inline apps, web,
 * empty/error) with their view types, before the portal tab builds its list. Main thread; waits.
 */
public class PortalComponentManagerStartup extends AndroidStartup<String> {

    @Override
    public String create(Context context) {
        ComponentManager.init();
        return PortalComponentManagerStartup.class.getSimpleName();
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
