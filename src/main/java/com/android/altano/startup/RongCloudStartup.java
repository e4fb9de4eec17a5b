package com.android.altano.startup;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.altano.base.cache.Cache;
import com.android.ayplatform.startup.CacheStartup;
import com.galveza.component_chat.utils.RongCloudUtils;
import com.rousetime.android_startup.AndroidStartup;
import com.rousetime.android_startup.Startup;

import java.util.ArrayList;
import java.util.List;

import app.net.ChatOfflineListenerImpl;

/**
 * Gives the IM module its app key and the offline listener. The key is the one chosen in the
 * debug switch ("doraemonkit_qchat_key") or else the manifest's RONG_CLOUD_APP_KEY. The IM SDK
 * itself starts only once the user has agreed to the privacy terms (RongCloudUtils checks
 * "isGetAgreement"; AppInitializer retries after the consent screen). Main thread; waits.
 */
public class RongCloudStartup extends AndroidStartup<String> {

    @Override
    public List<Class<? extends Startup<?>>> dependencies() {
        List<Class<? extends Startup<?>>> dependencyList = new ArrayList<>();
        dependencyList.add(CacheStartup.class);
        return dependencyList;
    }

    @Override
    public String create(Context context) {
        String rcKey = Cache.get("doraemonkit_qchat_key", metaData(context, "RONG_CLOUD_APP_KEY"));
        RongCloudUtils.initConfig(rcKey, "", "", "", "", new ChatOfflineListenerImpl());
        RongCloudUtils.initRongCloudSdk(context, true);
        return RongCloudStartup.class.getSimpleName();
    }

    private static String metaData(Context context, String name) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            String value = metaData == null ? null : metaData.getString(name);
            return value == null ? "" : value;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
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
