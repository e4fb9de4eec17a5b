/*
 * Handles the reply to the bind-phone submission. Success needs both status 200 and code 1000000
 * in the JSON body. It then shows a success toast, posts a ReceivedMessageEvent with null and -100
 * on the default EventBus, and finishes the activity. Any other reply shows the server msg or a
 * bind-failed text, and a network failure shows a request-failed toast.
 */
package com.galveza.component_ayprivate;

import android.text.TextUtils;

import com.altano.appresource.entity.event.ReceivedMessageEvent;
import com.altano.appresource.util.AppResourceUtils;
import com.altano.base.httplib.callback.AyResponseCallback;
import com.altano.base.httplib.callback.ProgressDialogCallBack;
import com.altano.base.httplib.exception.ApiException;

import org.json.JSONObject;

import org.greenrobot.eventbus.EventBus;

public class BindPhoneResponseCallback extends AyResponseCallback<String> {
    private final BindPhoneActivity bindPhoneActivity;

    public BindPhoneResponseCallback(BindPhoneActivity bindPhoneActivity, ProgressDialogCallBack callBack) {
        super(callBack);
        this.bindPhoneActivity = bindPhoneActivity;
    }

    @Override
    public void onFail(ApiException e) {
        super.onFail(e);
        bindPhoneActivity.showToast(AppResourceUtils.getResourceString(StringResourceIds.requestFailed));
    }

    @Override
    public void onSuccess(String s) {
        // These locals are declared before the try so the catch block can use values parsed before
        // an exception. status stays 0 when the body did not parse.
        int status = 0;
        int code = 0;
        String msg = "";
        try {

            JSONObject jsonObject = new JSONObject(s);
            // "code" is read only when "status" exists. If "code" is then missing or not a number,
            // it stays 0 and the reply is treated as a failure.
            if (jsonObject.has("status")) {
                // getInt throws if status is present but not numeric. That ends in the catch block
                // with status still 0, so the generic failure toast is shown.
                status = jsonObject.getInt("status");
                code = jsonObject.optInt("code");
            }
            if (jsonObject.has("msg")) {
                msg = jsonObject.getString("msg");
            }
            if (status == 200 && code == 1000000) {
                bindPhoneActivity.showToast(AppResourceUtils.getResourceString(StringResourceIds.operationSuccess));
                EventBus.getDefault().post(new ReceivedMessageEvent(null, -100));
                bindPhoneActivity.finish();
            } else {
                if (!TextUtils.isEmpty(msg)) {
                    bindPhoneActivity.showToast(msg);
                } else {
                    bindPhoneActivity.showToast(AppResourceUtils.getResourceString(StringResourceIds.bindPhoneFailed));
                }
            }
        } catch (Exception e) {
            // status equals 500 here only when it was read before the exception was thrown.
            // Otherwise the operation-failed text is shown.
            if (status == 500) {
                bindPhoneActivity.showToast(msg);
            } else {
                bindPhoneActivity.showToast(AppResourceUtils.getResourceString(StringResourceIds.operationFailed));
            }
        }
    }
}
