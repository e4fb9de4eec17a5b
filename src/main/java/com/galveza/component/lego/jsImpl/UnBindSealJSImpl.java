/*
 * Opens the seal-unbind screen for the "openSealUnbind" JS call. execute copies appId, tableId,
 * entId and recordId from the request into a Bundle and adds a device name and id from the nested
 * "data" object when it is present. It then navigates through SealManagerServiceUtil. The finally
 * block always sends JS an empty object, even when building the bundle or navigating throws, and
 * the screen's result is not passed back.
 */
package com.galveza.component.lego.jsImpl;

import android.content.Context;
import android.os.Bundle;

import com.galveza.component.lego.core.JsTemplateAbsImpl;
import com.galveza.export.sealManager.SealManagerServiceUtil;

import org.json.JSONObject;

public class UnBindSealJSImpl extends JsTemplateAbsImpl {

    public static void execute(Context context, JSONObject param, Object callBack) {
        try {
            Bundle bundle = new Bundle();

            String appId = param.optString("appId");
            String tableId = param.optString("tableId");
            String entId = param.optString("entId");
            String recordId = param.optString("recordId");
            bundle.putString("appId", appId);
            bundle.putString("tableId", tableId);
            bundle.putString("entId", entId);
            bundle.putString("recordId", recordId);
            JSONObject dataJson = param.optJSONObject("data");
            // Without "data" the bundle has no deviceName or deviceId keys. "zhangmingcheng" feeds
            // deviceName and "mac17" feeds deviceId.
            if (dataJson != null) {
                String zhangmingcheng = dataJson.optString("zhangmingcheng");
                String shebeimingcheng = dataJson.optString("mac17");
                bundle.putString("deviceName", zhangmingcheng);
                bundle.putString("deviceId", shebeimingcheng);
            }

            SealManagerServiceUtil.navigateSealUnBind(context, bundle, result -> {
                //TODO 不关心解绑回调结果

            });
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            callBack2JS(callBack, new JSONObject());
        }
    }

    @Override
    public void jsToNative() {
        execute(context, data, callBack);
    }

    @Override
    public String getJSName() {
        return "openSealUnbind";
    }
}
