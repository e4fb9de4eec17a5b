/*
 * Handles the reply after VerifyPhoneActivity submits a phone verification code. Success needs
 * both status 200 and code 1000000. On success it shows a toast, opens BindPhoneActivity with the
 * extra bind set to the string 1, and finishes the verify screen. Any other reply shows the
 * server's msg when it is non-empty, else a generic failure string, and that string also covers
 * replies that cannot be parsed. A failed request shows a request-failed string.
 */
package com.galveza.component_ayprivate;

import android.content.Intent;
import android.text.TextUtils;

import com.altano.appresource.util.AppResourceUtils;
import com.altano.base.httplib.callback.AyResponseCallback;
import com.altano.base.httplib.callback.ProgressDialogCallBack;
import com.altano.base.httplib.exception.ApiException;

import org.json.JSONObject;

public class VerifyPhoneBindCallback extends AyResponseCallback<String> {

    public final VerifyPhoneActivity activity;

    public VerifyPhoneBindCallback(VerifyPhoneActivity activity, ProgressDialogCallBack callback) {
        super(callback);
        this.activity = activity;
    }

    @Override
    public void onFail(ApiException e) {
        super.onFail(e);
        activity.showToast(AppResourceUtils.getResourceString(StringResourceIds.stringResRequestFailed));
    }

    @Override
    public void onSuccess(String s) {
        try {
            JSONObject jsonObject = new JSONObject(s);
            // A missing key keeps its default, and 0 can never pass the success test, so a reply
            // lacking status or code is treated as a failure.
            int status = 0;
            int code = 0;
            String msg = "";
            if (jsonObject.has("status")) {
                // optInt turns a numeric string such as "200" into 200 and gives the fallback 0
                // for non-numeric values instead of throwing.
                status = jsonObject.optInt("status");
            }
            if (jsonObject.has("code")) {
                code = jsonObject.optInt("code", 0);
            }
            if (jsonObject.has("msg")) {
                msg = jsonObject.optString("msg", "");
            }

            // Both fields must match; for example, status 200 with code 0 still goes to the
            // failure branch.
            if (status == 200 && code == 1000000) {
                activity.showToast(AppResourceUtils.getResourceString(StringResourceIds.stringResVerifySuccess));
                Intent intent = new Intent(activity, BindPhoneActivity.class);
                // The extra is the string "1", not an integer, so it is read back as a String
                // extra.
                intent.putExtra("bind", "1");
                activity.startActivity(intent);
                // Finishing takes the verify screen off the back stack, so pressing back from
                // BindPhoneActivity does not return to it.
                activity.finish();
            } else {
                // TextUtils.isEmpty treats both null and an empty msg as absent.
                if (!TextUtils.isEmpty(msg)) {
                    activity.showToast(msg);
                } else {
                    activity.showToast(AppResourceUtils.getResourceString(StringResourceIds.stringResVerifyPhoneFailed));
                }
            }
        } catch (Exception e) {
            activity.showToast(AppResourceUtils.getResourceString(StringResourceIds.stringResVerifyPhoneFailed));
        }
    }
}
