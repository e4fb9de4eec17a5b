/*
 * JS bridge action that opens the seal binding page with app, table and enterprise IDs taken from
 * the JS data. The JS callback gets an empty object as soon as the navigation call returns, not
 * when the page finishes.
 */
package com.galveza.component.lego.jsImpl;

import android.content.Context;
import android.os.Bundle;

import com.galveza.component.lego.core.JsTemplateAbsImpl;
import com.galveza.export.sealManager.SealManagerServiceUtil;
import com.wkjack.rxresultx.RxResultInfo;

import org.json.JSONObject;

public class BindSealJSImpl extends JsTemplateAbsImpl {
    @Override
    public void jsToNative() {
        execute(context, data, callBack);
    }

    public static void execute(Context context, JSONObject data, Object callBack) {
        try {
            Bundle bundle = new Bundle();
            // optString yields an empty string for a missing key, so an absent ID is still put
            // into the bundle.
            bundle.putString("appId", data.optString("appId"));
            bundle.putString("tableId", data.optString("tableId"));
            bundle.putString("entId", data.optString("entId"));
            // The result listener ignores the page result, so nothing the page returns reaches JS.
            SealManagerServiceUtil.navigateSealBind(context, bundle, (RxResultInfo resultInfo) -> {
            });
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            JSONObject jsonObject = new JSONObject();
            callBack2JS(callBack, jsonObject);
        }
    }

    @Override
    public String getJSName() {
        return "openSealBind";
    }
}
