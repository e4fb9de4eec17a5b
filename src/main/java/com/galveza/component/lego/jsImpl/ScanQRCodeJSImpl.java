/*
 * Opens the QR scan page in "h5" mode and, when it returns RESULT_OK with an Intent, replies to JS
 * with the scanned "result" extra as "resultStr". "needAlbumAction" defaults to true, and a null
 * payload keeps that default.
 */
package com.galveza.component.lego.jsImpl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.galveza.component.lego.core.JsTemplateAbsImpl;
import com.galveza.export.qrcode.QRCodeServiceUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class ScanQRCodeJSImpl extends JsTemplateAbsImpl {
    public static void execute(Context context, JSONObject data, Object callback) {
        boolean needAlbumAction = true;
        if (data != null) {
            needAlbumAction = data.optBoolean("needAlbumAction",true);
        }
        QRCodeServiceUtil.navigateQRCodeScanPage(context, "h5", needAlbumAction, false, rxResultInfo -> {
            // A cancel, a null result or a missing Intent produces no callback.
            if (null != rxResultInfo && Activity.RESULT_OK == rxResultInfo.getResultCode() && rxResultInfo.getData() != null) {
                Intent intent = rxResultInfo.getData();
                JSONObject argument = new JSONObject();
                // If the "result" extra is absent, put with a null value leaves the key out, and
                // JS receives an empty object. A JSONException is only logged, and the callback
                // below still fires.
                try {
                    argument.put("resultStr", intent.getStringExtra("result"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                callBack2JS(callback, argument);
            }
        });
    }

    @Override
    public void jsToNative() {
        execute(context, data, callBack);
    }

    @Override
    public String getJSName() {
        return "scanQRCodeForH5";
    }
}
