/*
 * Opens the QR scan page in one of two modes chosen by "needResult". With 0, which is the default,
 * it uses the "app" mode and replies with an empty object whenever the page returns, whatever the
 * outcome. Any other value uses the "h5" mode and replies with the scanned text as "resultStr",
 * but only on RESULT_OK with an Intent. "needAlbumAction" defaults to true and is passed on to the
 * scan page.
 */
package com.galveza.component.lego.jsImpl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.galveza.component.lego.core.JsTemplateAbsImpl;
import com.galveza.export.qrcode.QRCodeServiceUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 扫一扫
 */
public class ScanCodeJSImpl extends JsTemplateAbsImpl {
    public static void execute(Context context, JSONObject data, Object callback) {
        //扫描结果需要返回格式，默认不需要
        int needResult = 0;
        //是否需要显示从相册选择照片
        boolean needAlbumAction = true;
        // With a null payload the defaults stay: needResult 0 and the album option shown.
        if (data != null) {
            needResult = data.optInt("needResult", 0);
            needAlbumAction = data.optBoolean("needAlbumAction", true);
        }
        if (needResult == 0) {
            QRCodeServiceUtil.navigateQRCodeScanPage(context, "app", needAlbumAction, false, rxResultInfo -> {
                callBack2JS(callback, new JSONObject());
            });
        } else {
            // In this mode, a cancel, a null result or a missing Intent sends no callback. A
            // JSONException while building the reply also skips the callback.
            QRCodeServiceUtil.navigateQRCodeScanPage(context, "h5", needAlbumAction, false, rxResultInfo -> {
                if (null != rxResultInfo && Activity.RESULT_OK == rxResultInfo.getResultCode() && rxResultInfo.getData() != null) {
                    Intent intent = rxResultInfo.getData();
                    JSONObject arguments = new JSONObject();
                    try {
                        arguments.put("resultStr", intent.getStringExtra("result"));
                        callBack2JS(callback, arguments);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    @Override
    public void jsToNative() {
        execute(context, data, callBack);
    }

    @Override
    public String getJSName() {
        return "scanQRCode";
    }
}
