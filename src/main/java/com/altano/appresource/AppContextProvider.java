package com.altano.appresource;

import android.content.Context;

/**
 * Hands out the application context that AppManager was initialised with.
 */
public class AppContextProvider {

    private static final AppContextProvider instance = new AppContextProvider();

    public static AppContextProvider getInstance() {
        return instance;
    }

    public Context getContext() {
        return AppManager.getAppManager().getGlobalContext();
    }
}
