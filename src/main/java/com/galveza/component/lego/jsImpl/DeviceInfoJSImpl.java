/*
 * Answers the JS getDeviceInfo call with the platform "Android", the system and app versions from
 * SystemUtil, and isApp true. jsToNative hands off to the static execute, which does not read its
 * data argument. A JSONException is printed, and whatever was put before it is still sent.
 */
package com.galveza.component.lego.jsImpl;

import android.content.Context;

import com.altano.base.utils.SystemUtil;
import com.galveza.component.lego.core.JsTemplateAbsImpl;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceInfoJSImpl extends JsTemplateAbsImpl {

    public static void execute(Context context, JSONObject data, Object callback) {
        JSONObject result = new JSONObject();
        try {
            result.put("platform", "Android");
            result.put("deviceVersion", SystemUtil.getSystemVersion());
            result.put("appVersion", SystemUtil.getAppVersion(context));
            result.put("isApp", true);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        callBack2JS(callback, result);
    }

    @Override
    public void jsToNative() {
        execute(context, data, callBack);
    }

    @Override
    public String getJSName() {
        return "getDeviceInfo";
    }
}
