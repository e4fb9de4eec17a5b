/*
 * JS bridge action that opens the phone dialer with a number supplied by JS. It always replies to
 * JS with an empty object.
 */
package com.galveza.component.lego.jsImpl;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.galveza.component.lego.core.JsTemplateAbsImpl;

import org.json.JSONObject;

/**
 * 拨打电话
 */
@Deprecated
public class CallPhoneJSImpl extends JsTemplateAbsImpl {
    @Override
    public void jsToNative() {
        execute(context, data, callBack);
    }

    public static void execute(Context context, JSONObject data, Object callBack) {
        // optString returns an empty string for a missing key, and the isEmpty check below then
        // skips the dialer.
        final String phone = data.optString("phone");
        if (!TextUtils.isEmpty(phone)) {
            Uri uri = Uri.parse("tel:" + phone);
            // ACTION_DIAL fills the number into the dialer without placing the call; a phone value
            // of "123" gives the URI "tel:123".
            context.startActivity(new Intent(Intent.ACTION_DIAL, uri));
        }
        // The reply is sent whether or not the dialer was opened.
        JSONObject jsonObject = new JSONObject();
        callBack2JS(callBack, jsonObject);
    }

    @Override
    public String getJSName() {
        return "callPhone";
    }
}
