/*
 * Handles the reply to a request for an email verification code on the verify-email screen. A
 * network failure cancels the activity's countdown, resets the get-code button and shows a
 * request-failed toast. A JSON reply without both status 200 and code 1000000 shows its msg, and a
 * successful reply shows nothing.
 */
package com.galveza.component_ayprivate;

import android.text.TextUtils;

import com.altano.appresource.util.AppResourceUtils;
import com.altano.base.httplib.callback.AyResponseCallback;
import com.altano.base.httplib.callback.ProgressDialogCallBack;
import com.altano.base.httplib.exception.ApiException;

import org.json.JSONObject;

public class VerifyEmailCallback extends AyResponseCallback<String> {
    private final VerifyEmailActivity verifyEmailActivity;

    public VerifyEmailCallback(VerifyEmailActivity verifyEmailActivity, ProgressDialogCallBack callBack) {
        super(callBack);
        this.verifyEmailActivity = verifyEmailActivity;
    }

    @Override
    public void onFail(ApiException e) {
        super.onFail(e);
        // The timer is cancelled directly, so countDownTimer is expected to be set when the
        // request is sent.
        verifyEmailActivity.countDownTimer.cancel();
        verifyEmailActivity.countDownTimer = null;
        verifyEmailActivity.binding.getCodeBtn.setClickable(true);
        verifyEmailActivity.binding.getCodeBtn.setTextColor(verifyEmailActivity.getResources().getColor(ColorRes.enabledText));
        verifyEmailActivity.binding.getCodeBtn.setText(AppResourceUtils.getResourceString(StringResourceIds.getVerifyCode));
        verifyEmailActivity.showToast(AppResourceUtils.getResourceString(StringResourceIds.requestFailed));
    }

    @Override
    public void onSuccess(String s) {
        // msg is declared outside the try so the catch block can show whatever was read before an
        // exception. It stays empty if the body was not JSON.
        String msg = "";
        try {

            JSONObject jsonObject = new JSONObject(s);
            // optInt returns 0 for a missing or non-numeric value. So any absent field counts as
            // 0, and the reply counts as failed.
            int status = jsonObject.has("status") ? jsonObject.optInt("status", 0) : 0;
            int code = jsonObject.has("code") ? jsonObject.optInt("code", 0) : 0;
            if (jsonObject.has("msg")) {
                msg = jsonObject.optString("msg", "");
            }
            // Failures without a msg produce no toast. No path in onSuccess touches the countdown.
            if (status != 200 || code != 1000000) {
                if (!TextUtils.isEmpty(msg)) {
                    verifyEmailActivity.showToast(msg);
                }
            }

        } catch (Exception e) {
            if (!TextUtils.isEmpty(msg)) {
                verifyEmailActivity.showToast(msg);
            }
        }
    }
}
