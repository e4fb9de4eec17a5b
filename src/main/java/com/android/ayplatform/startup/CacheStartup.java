/*
 * Prepares the key-value Cache at startup off the main thread, while the main thread waits for it
 * to finish. After Cache.init it resets isAdmin, runs a one-time preferences migration, writes
 * fixed build flags and the base app URL, then loads resource strings from the bundled config.json
 * when its version differs from the cached one. Cache.init has to come first because every later
 * step reads or writes the cache.
 */
package com.android.ayplatform.startup;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.altano.appresource.config.BaseInfo;
import com.altano.base.cache.Cache;
import com.altano.base.utils.AssetUitls;

import java.util.ArrayList;

import app.webview.AppFlags;
import com.rousetime.android_startup.AndroidStartup;

public class CacheStartup extends AndroidStartup<String> {
    @Override
    public String create(Context context) {
        Cache.init(context);
        Cache.getAppConfig().encode("isAdmin", false);
        initMigrateUserCache(context);
        configCache(context);
        initResourceConfig(context);
        return CacheStartup.class.getSimpleName();
    }

    @Override
    public boolean callCreateOnMainThread() {
        return false;
    }

    @Override
    public boolean waitOnMainThread() {
        return true;
    }

    private void configCache(Context context) {
        Cache.put("flavor", "galveza");
        Cache.put("APP_MARKET", AppFlags.market);
        Cache.put("IS_XINGONG", AppFlags.IS_XINGONG);
        Cache.put("buildType", "master");
        Cache.put("THEME_DARK", true);
        Cache.put("RING_NOTICE", true);
        Cache.put("MULTI_LANGUAGE_ENABLED", true);
        Cache.put("SECONDARY_ROUTE", "");
        Cache.put("PRE_HOST_LIST", new ArrayList<String>());

        String secondaryRoute = Cache.get("SECONDARY_ROUTE", "");
        String appUrl = context.getResources().getString(com.android.ayplatform.R.string.app_url);
        // A non-empty route is joined to the URL with exactly one slash, then one trailing slash
        // is removed, e.g. "host/" with route "r" gives "host/r", and "host/" with no route gives
        // "host".
        if (!TextUtils.isEmpty(secondaryRoute)) {
            if (!appUrl.endsWith("/")) {
                appUrl = (appUrl + "/");
            }
            appUrl = (appUrl + secondaryRoute);
        }
        if (appUrl.endsWith("/")) {
            appUrl = appUrl.substring(0, appUrl.length() - 1);
        }
        Cache.put("app_url", appUrl);
        // BaseInfo receives the same normalised URL that is cached under app_url.
        BaseInfo.init(appUrl);
    }

    private void initMigrateUserCache(Context context) {
        // 迁移本地用户数据
        if (!Cache.getAppConfig().decodeBool("update_22_6_plus", false)) {
            SharedPreferences apkUpdate = context.getSharedPreferences("ApkUpdate", Context.MODE_PRIVATE);
            // Only when the old ApkUpdate preferences hold banner_key_2018_6 is that key written
            // as false to the app config; the old value is not copied.
            if (apkUpdate.contains("banner_key_2018_6")) {
                Cache.getAppConfig().encode("banner_key_2018_6", false);
            }
            Cache.getAppConfig().encode("update_22_6_plus", true);
        }
    }

    public void initResourceConfig(Context context) {
        try {
            // With a default of 0, a config.json whose version is 0 counts as already loaded on a
            // fresh install.
            int configVersion = Cache.get("config_version",0);
            String configJson = AssetUitls.getStringFromFassets(context,"config.json");
            JSONObject configObj = JSON.parseObject(configJson);
            int confVersion = configObj.getIntValue("version");
            // Loads whenever the bundled version differs, whether higher or lower; the version is
            // saved last, so a failure before that leaves it unchanged and the load is retried on
            // the next start.
            if(confVersion != configVersion){
                JSONObject imageObj = configObj.getJSONObject("image");
                JSONObject messageObj = configObj.getJSONObject("message");
                JSONObject componentObj = configObj.getJSONObject("component");
                loadConfig(imageObj,"image_");
                loadConfig(messageObj,"message_");
                loadConfig(componentObj,"component_");
                Cache.put("config_version",confVersion);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Writes each entry twice, e.g. key logo in the image section becomes image_logo and
     * image_logo_default with the same string; a null section throws into the caller's catch.
     */
    private void loadConfig(JSONObject obj, String keyPrefix){
        for (String key:obj.keySet()){
            Cache.put(keyPrefix+key,obj.getString(key));
            Cache.put(keyPrefix+key+"_default",obj.getString(key));
        }
    }
}
