package com.galveza.export.component_map;

import android.content.Context;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * Provider /map/api/GetLocationService: one-shot positioning. Callers run init, setCallBack, then
 * start; every queued callback gets the next fix.
 */
public interface GetLocationService extends IProvider {

    /**
     * Passes the user's privacy consent on to the map SDK.
     */
    void agreeApi(Context context, boolean agree);

    void initMapType(String mapType);

    void initSDK(Context context, String key);

    void setCallBack(GetLocationCallback callBack);

    void start();

    void stop();

    interface GetLocationCallback {
        void getLocation(AYLocation location);
    }
}
