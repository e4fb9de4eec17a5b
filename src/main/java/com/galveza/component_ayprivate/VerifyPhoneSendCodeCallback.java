/*
 * Handles the reply to a request that sends a phone verification code from VerifyPhoneActivity. A
 * failed request stops and clears the activity's countdown timer, resets the get-code view to
 * clickable with its enabled color and label, and shows a request-failed toast. A reply is checked
 * for status 200 and code 1000000. On success nothing is shown; otherwise the server's msg is
 * shown only when it is non-empty. No reply restarts or changes the countdown.
 */
package com.galveza.component_ayprivate;

import android.text.TextUtils;

import com.altano.appresource.util.AppResourceUtils;
import com.altano.base.httplib.callback.AyResponseCallback;
import com.altano.base.httplib.callback.ProgressDialogCallBack;
import com.altano.base.httplib.exception.ApiException;

import org.json.JSONObject;

public class VerifyPhoneSendCodeCallback extends AyResponseCallback<String> {

    public final VerifyPhoneActivity activity;

    public VerifyPhoneSendCodeCallback(VerifyPhoneActivity activity, ProgressDialogCallBack callback) {
        super(callback);
        this.activity = activity;
    }


    @Override
    public void onFail(ApiException e) {
        super.onFail(e);
        // The countdown for this send is stopped and the field cleared, so the get-code view can
        // be used again at once.
        activity.countDownTimer.cancel();
        activity.countDownTimer = null;
        activity.binding.getCodeView.setClickable(true);
        activity.binding.getCodeView.setTextColor(activity.getResources().getColor(ColorRes.textEnabled));
        activity.binding.getCodeView.setText(AppResourceUtils.getResourceString(StringResourceIds.stringResGetCode));
        activity.showToast(AppResourceUtils.getResourceString(StringResourceIds.stringResRequestFailed));
    }

    @Override
    public void onSuccess(String s) {
        int status = 0;
        int code = 0;
        // These are declared outside the try, so the catch block can still show whatever msg was
        // read before the exception.
        String msg = "";
        try {
            JSONObject jsonObject = new JSONObject(s);
            if (jsonObject.has("status")) {
                status = jsonObject.optInt("status", 0);
            }
            if (jsonObject.has("code")) {
                code = jsonObject.optInt("code", 0);
            }
            if (jsonObject.has("msg")) {
                msg = jsonObject.optString("msg", "");
            }

            // A success shows nothing here, and any countdown already running keeps going.
            if (!(status == 200 && code == 1000000)) {
                if (!TextUtils.isEmpty(msg)) {
                    activity.showToast(msg);
                }
            }
        } catch (Exception e) {
            // Exceptions from the JSONObject constructor arrive here with msg still empty, so an
            // unparseable reply shows no toast.
            if (!TextUtils.isEmpty(msg)) {
                activity.showToast(msg);
            }
        }
    }
}
