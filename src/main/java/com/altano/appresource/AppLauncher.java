package com.altano.appresource;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.galveza.export.workworld.WorkWorldServiceUtil;

/**
 * Opens a built-in app by its id with a JSON payload.
 */
public class AppLauncher {

    public static final String APP_PERSONAL_DYNAMIC = "personal_dynamic";

    /**
     * Returns false when the id names no built-in app or the payload is not JSON.
     */
    public static boolean launch(Context context, String appId, String data) {
        JSONObject json;
        try {
            json = JSON.parseObject(data);
        } catch (Exception e) {
            return false;
        }
        if (APP_PERSONAL_DYNAMIC.equals(appId)) {
            String userId = json == null ? null : json.getString("userId");
            WorkWorldServiceUtil.navigatePersonalDynamicNewPage(context, userId, null);
            return true;
        }
        return false;
    }
}
