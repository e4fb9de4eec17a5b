/*
 * Handles the reply to submitting the email verification code. Success, meaning status 200 and
 * code 1000000, shows a success toast, opens BindEmailActivity with extra "bind" set to "1" and
 * closes this screen. Other replies show the server msg or an operation-failed text. Network
 * failures show request-failed, and bodies that are not JSON show operation-failed.
 */
package com.galveza.component_ayprivate;

import android.content.Intent;
import android.text.TextUtils;

import com.altano.appresource.util.AppResourceUtils;
import com.altano.base.httplib.callback.AyResponseCallback;
import com.altano.base.httplib.callback.ProgressDialogCallBack;
import com.altano.base.httplib.exception.ApiException;

import org.json.JSONObject;

public class VerifyEmailResultCallback extends AyResponseCallback<String> {
    private final VerifyEmailActivity verifyEmailActivity;

    public VerifyEmailResultCallback(VerifyEmailActivity verifyEmailActivity, ProgressDialogCallBack callBack) {
        super(callBack);
        this.verifyEmailActivity = verifyEmailActivity;
    }

    @Override
    public void onFail(ApiException e) {
        super.onFail(e);
        verifyEmailActivity.showToast(AppResourceUtils.getResourceString(StringResourceIds.requestFailed));
    }

    @Override
    public void onSuccess(String s) {
        try {

            JSONObject jsonObject = new JSONObject(s);
            // Missing or non-numeric status and code become 0, so a body lacking either is treated
            // as failed rather than throwing.
            int status = jsonObject.has("status") ? jsonObject.optInt("status", 0) : 0;
            int code = jsonObject.has("code") ? jsonObject.optInt("code", 0) : 0;
            String msg = jsonObject.has("msg") ? jsonObject.optString("msg", "") : "";
            if (status == 200 && code == 1000000) {
                verifyEmailActivity.showToast(AppResourceUtils.getResourceString(StringResourceIds.operationSuccess));
                verifyEmailActivity.startActivity(new Intent(verifyEmailActivity, BindEmailActivity.class).putExtra("bind", "1"));
                verifyEmailActivity.finish();
            } else {
                if (!TextUtils.isEmpty(msg)) {
                    verifyEmailActivity.showToast(msg);
                } else {
                    verifyEmailActivity.showToast(AppResourceUtils.getResourceString(StringResourceIds.operationFailed));
                }
            }

        } catch (Exception e) {
            // Field reads use opt methods and do not throw. This block therefore handles a body
            // that is not a JSON object, or an exception from the calls that follow.
            verifyEmailActivity.showToast(AppResourceUtils.getResourceString(StringResourceIds.operationFailed));
        }
    }
}
