package com.altano.appresource.util.js;

import android.app.Application;
import android.content.pm.ApplicationInfo;

import com.altano.appresource.AppManager;

/**
 * Settings of the JS bridge of the app's web pages.
 */
public class JSRegister {

    private static final JSRegister instance = new JSRegister();

    public static JSRegister getInstance() {
        return instance;
    }

    /**
     * Whether web pages may open their debug console: only in a debuggable build of the app.
     */
    public boolean isConsoleDebug() {
        Application application = AppManager.getAppManager().getGlobalContext();
        return application != null
                && (application.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
