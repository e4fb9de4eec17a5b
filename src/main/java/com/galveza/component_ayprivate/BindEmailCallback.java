/*
 * Handles the server reply to an email-binding request for BindEmailActivity. The reply string is
 * parsed as JSON. Only status 200 with code 1000000 counts as success, which toasts, posts an
 * event and closes the activity. Every other reply, and any parse error, ends in a toast.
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

public class BindEmailCallback extends AyResponseCallback {
    public final BindEmailActivity activity;

    public BindEmailCallback(BindEmailActivity activity, ProgressDialogCallBack callBack) {
        super(callBack);
        this.activity = activity;
    }

    @Override
    public void onFail(ApiException api) {
        // The parent handles the failure first; the fixed bind-failed text is then shown instead
        // of the exception's message.
        super.onFail(api);
        activity.showToast(AppResourceUtils.getResourceString(StringResourceIds.bindEmailFailed));
    }

    @Override
    public void onSuccess(Object obj) {
        String string = (String) obj;
        String msg = "";
        int status = 0;
        try {
            JSONObject json = new JSONObject(string);
            int code = 0;
            if (json.has("status")) {
                // If "status" is present but "code" is missing or not a number, code stays 0 and
                // the reply is treated as a failure.
                status = json.getInt("status");
                code = json.optInt("code");
            }
            if (json.has("msg")) {
                msg = json.getString("msg");
            }
            // Both values must match: status 200 with code 0, for example, takes the failure
            // branch and shows msg or the generic request-failed text.
            if (status == 200 && code == 1000000) {
                activity.showToast(AppResourceUtils.getResourceString(StringResourceIds.bindEmailSuccess));

                // Posted on the default EventBus before finish, with null and -100 passed through
                // as given.
                EventBus.getDefault().post(new ReceivedMessageEvent(null, -100));
                activity.finish();
            } else {
                if (!TextUtils.isEmpty(msg)) {
                    activity.showToast(msg);
                }else{
                    activity.showToast(AppResourceUtils.getResourceString(StringResourceIds.requestFailed));
                }
            }
        } catch (Exception e) {
            // status holds whatever was read before the exception. It is 0 when the reply was not
            // valid JSON, so the response-error text shows.
            if(status == 500){
                activity.showToast(msg);
            }else{
                activity.showToast(AppResourceUtils.getResourceString(StringResourceIds.responseError));
            }
        }
    }
}
