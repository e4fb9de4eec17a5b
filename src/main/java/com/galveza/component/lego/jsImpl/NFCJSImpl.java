/*
 * Starts an NFC read screen for JS and returns what it reads. If the NFC service is missing, a
 * toast is shown and an empty reply is sent. Otherwise the "mode" field selects the NFC route. The
 * "nfc_info" text from an OK result is parsed as a JSON object and sent back, or an empty object
 * is sent if it does not parse.
 */
package com.galveza.component.lego.jsImpl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.android.arouter.facade.Postcard;
import com.altano.appresource.util.ToastUtil;
import com.galveza.component.lego.R;
import com.galveza.component.lego.core.JsTemplateAbsImpl;
import com.galveza.component.nfc.api.NFCServiceUtil;
import com.wkjack.rxresultx.RxResult;

import org.json.JSONException;
import org.json.JSONObject;

public class NFCJSImpl extends JsTemplateAbsImpl {

    public static void execute(Context context, JSONObject data, Object callback) {
        if (NFCServiceUtil.getNFCService() == null) {
            ToastUtil.getInstance().showShortToast(R.string.qy_lego_module_not_integrated);
            callBack2JS(callback, new JSONObject());
            return;
        }
        // JSONObject.wrap returns a JSONObject argument unchanged, so data2 is the same object as
        // data here.
        JSONObject data2 = (JSONObject) JSONObject.wrap(data);
        if (data2 != null) {
            String mode = data2.optString("mode");
            Postcard postcard = NFCServiceUtil.goNFC(mode);
            // The context must be a FragmentActivity. A result other than OK sends no reply at
            // all.
            RxResult.in((FragmentActivity) context).start(postcard, resultInfo -> {
                if (resultInfo.getResultCode() == Activity.RESULT_OK) {
                    Intent resultIntent = resultInfo.getData();
                    try {
                        String nfc = resultIntent.getStringExtra("nfc_info");
                        callBack2JS(callback, new JSONObject(nfc));
                    } catch (JSONException e) {
                        callBack2JS(callback, new JSONObject());
                    }
                }
            });
        } else {
            callBack2JS(callback, new JSONObject());
        }
    }

    @Override
    public void jsToNative() {
        execute(context, data, callBack);
    }

    @Override
    public String getJSName() {
        return "startNfc";
    }
}
