/*
 * Keeps the IM and push keys as static state set by initConfig, and starts the SDK from that state
 * in initRongCloudSdk. initConfig must therefore run first, or rcKey stays empty and
 * initialization is skipped.
 */
package com.galveza.component_chat.utils;

import android.content.Context;
import android.text.TextUtils;

import com.altano.base.cache.Cache;
import com.galveza.component_chat.config.SealAppContext;
import com.galveza.export.chat.IChatOfflineListener;

import io.rong.imkit.IMCenter;

public class RongCloudUtils {

    public static IChatOfflineListener offlineListener;

    public static String rcKey = "";
    public static String miPushAppId = "";
    public static String miPushAppKey = "";
    public static String oppoPushKey = "";
    public static String oppoPushSecret = "";

    public static void initConfig(String rcKey, String miPushAppId, String miPushAppKey, String oppoPushKey, String oppoPushSecret, IChatOfflineListener offlineListener) {
        RongCloudUtils.rcKey = rcKey;
        RongCloudUtils.miPushAppId = miPushAppId;
        RongCloudUtils.miPushAppKey = miPushAppKey;
        RongCloudUtils.oppoPushKey = oppoPushKey;
        RongCloudUtils.oppoPushSecret = oppoPushSecret;
        RongCloudUtils.offlineListener = offlineListener;
    }


    /**
     * Skips initialization when rcKey is empty, when checkAgreement is true and the cached
     * "isGetAgreement" flag is false (a missing flag counts as false), or when IMCenter is already
     * initialized. Passing false bypasses the agreement check, and repeated calls start the SDK at
     * most once.
     */
    public static void initRongCloudSdk(Context context, boolean checkAgreement) {
        if (TextUtils.isEmpty(rcKey)) {
            return;
        }

        if (checkAgreement && !Cache.getAppConfig().decodeBool("isGetAgreement", false)) {
            return;
        }
        if (IMCenter.getInstance() == null || !IMCenter.getInstance().isInitialized()) {
            SealAppContext.init(context, rcKey, miPushAppId, miPushAppKey, oppoPushKey, oppoPushSecret, offlineListener);
        }
    }


}
