/*
 * Opens the Bluetooth search screen for the "theSearch" JS call and, when a device is picked,
 * passes four of the result's string extras back to JS. The enterprise id always comes from the
 * cache, and param is not read.
 */
package com.galveza.component.lego.jsImpl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.altano.base.cache.Cache;
import com.galveza.component.lego.core.JsTemplateAbsImpl;
import com.galveza.export.bluetooth.BluetoothServiceUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class TheSearchJSImpl extends JsTemplateAbsImpl {


    public static void execute(Context context, JSONObject param, Object callBack) {
        String entId = (String) Cache.get("CacheKey_USER_ENT_ID");
        BluetoothServiceUtil.navigateBluetoothSearch(context, entId, rxResultInfo -> {
            // Only RESULT_OK answers JS; a cancelled search leaves the callback unanswered.
            if (Activity.RESULT_OK == rxResultInfo.getResultCode()) {
                Intent data = rxResultInfo.getData();
                JSONObject jsonObject = new JSONObject();
                try {
                    // Extras are copied under the same key names. A missing extra gives null, and
                    // JSONObject.put with null removes the key, so that key is absent from the
                    // reply.
                    jsonObject.put("macId",data.getStringExtra("macId"));
                    jsonObject.put("shujuyuan",data.getStringExtra("shujuyuan"));
                    jsonObject.put("qiyemingcheng",data.getStringExtra("qiyemingcheng"));
                    jsonObject.put("shebeimingcheng",data.getStringExtra("shebeimingcheng"));

                    callBack2JS(callBack, jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void jsToNative() {
        execute(context, data, callBack);
    }

    @Override
    public String getJSName() {
        return "theSearch";
    }
}
