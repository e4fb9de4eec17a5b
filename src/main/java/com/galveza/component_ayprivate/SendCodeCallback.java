/*
 * Handles the reply to a send-verification-code request on the two-step validation screen, where a
 * countdown is already running on the get-code button. A failed request cancels that timer, resets
 * the button and toasts the send-failure text. A successful body is parsed as JSON. A status of
 * "500" resets the button the same way and toasts msg; otherwise error or result is toasted. If
 * parsing or a lookup throws, msg is read as a wait notice, and the number before the seconds unit
 * restarts the countdown through a TwoValidateRetryTimer.
 */
package com.galveza.component_ayprivate;

import android.text.TextUtils;

import com.altano.appresource.util.AppResourceUtils;
import com.altano.base.httplib.callback.AyResponseCallback;
import com.altano.base.httplib.callback.ProgressDialogCallBack;
import com.altano.base.httplib.exception.ApiException;

import org.json.JSONObject;

public class SendCodeCallback extends AyResponseCallback {
    public final TwoValidateActivity activity;

    public SendCodeCallback(TwoValidateActivity activity, ProgressDialogCallBack callBack) {
        super(callBack);
        this.activity = activity;
    }

    @Override
    public void onFail(ApiException e) {
        super.onFail(e);
        // Cancelling stops the countdown started for this request, and nulling the field lets a
        // later countdown be created.
        activity.countDownTimer.cancel();
        activity.countDownTimer = null;
        activity.binding.tvGetCode.setClickable(true);
        activity.binding.tvGetCode.setTextColor(activity.getResources().getColor(ColorRes.get_code_enabled));
        activity.binding.tvGetCode.setText(AppResourceUtils.getResourceString(StringResourceIds.get_verification_code));
        activity.showToast(AppResourceUtils.getResourceString(StringResourceIds.send_code_failed));
    }

    @Override
    public void onSuccess(Object t) {
        // Declared outside the try so the catch block can still use a msg that was read before the
        // exception.
        String errorMessage = "";
        String result = (String) t;
        try {
            JSONObject jsonObject = new JSONObject(result);
            String errorRouteUrl = "";
            if (jsonObject.has("status")) {
                // The status is taken as text, so it is compared with "500" as a string below.
                errorRouteUrl = jsonObject.getString("status");
            }
            if (jsonObject.has("msg")) {
                errorMessage = jsonObject.getString("msg");
            }
            if ("500".equals(errorRouteUrl)) {
                activity.countDownTimer.cancel();
                activity.countDownTimer = null;
                activity.binding.tvGetCode.setClickable(true);
                activity.binding.tvGetCode.setTextColor(activity.getResources().getColor(ColorRes.get_code_enabled));
                activity.binding.tvGetCode.setText(AppResourceUtils.getResourceString(StringResourceIds.get_verification_code));
                activity.showToast(errorMessage);
            } else {
                if (jsonObject.has("error")) {
                    String error = jsonObject.getString("error");
                    activity.showToast(error);
                } else {
                    // getString throws when "result" is absent, which sends control into the catch
                    // block.
                    String showMessage = jsonObject.getString("result");
                    activity.showToast(showMessage);
                }
            }
        } catch (Exception e) {
            // Reaching here means parsing or a lookup failed, possibly after msg was already
            // captured.
            activity.countDownTimer.cancel();
            activity.countDownTimer = null;
            // 从提示信息中解析剩余等待秒数并重新开始倒计时
            int unitIndex = errorMessage.lastIndexOf(AppResourceUtils.getResourceString(StringResourceIds.seconds_unit));
            // With no unit in msg, which includes an empty msg, the button goes back to its ready
            // state and no countdown starts.
            if (unitIndex < 0) {
                activity.binding.tvGetCode.setClickable(true);
                activity.binding.tvGetCode.setTextColor(activity.getResources().getColor(ColorRes.get_code_enabled));
                activity.binding.tvGetCode.setText(AppResourceUtils.getResourceString(StringResourceIds.get_verification_code));
                if (!TextUtils.isEmpty(errorMessage)) {
                    activity.showToast(errorMessage);
                }
                return;
            }
            // The text before the last unit must be a plain integer for parseInt to accept it.
            int timeLong = Integer.parseInt(errorMessage.subSequence
                    (0,unitIndex)
                    .toString());
            // The field was nulled just above, so a fresh timer is built every time this path
            // runs.
            if (activity.countDownTimer == null) {
                activity.countDownTimer = new TwoValidateRetryTimer
                        (activity, timeLong * 1000, 1000);
            }
            activity.binding.tvGetCode.setClickable(false);
            // The button starts in the enabled colour; the timer's first tick switches it to the
            // counting colour.
            activity.binding.tvGetCode.setTextColor(activity.getResources().getColor(ColorRes.get_code_enabled));
            activity.countDownTimer.start();
            if (!TextUtils.isEmpty(errorMessage)) {
                activity.showToast(errorMessage);
            }
        }
    }
}
