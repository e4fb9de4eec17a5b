/*
 * Handles the reply to a request for a phone verification code, sharing the bind-phone activity's
 * countdown timer, get-code button and canSendCode flag. A network failure or a "500" status
 * cancels the countdown and returns the button to its clickable idle state. Other JSON replies
 * show their error or result text as a toast. Any exception while handling lands in the catch
 * block, which reads the msg already parsed as a wait time: its leading seconds restart the
 * countdown with a fresh timer, and without such a number the button goes idle.
 */
package com.galveza.component_ayprivate;

import android.text.TextUtils;

import com.altano.appresource.util.AppResourceUtils;
import com.altano.base.httplib.callback.AyResponseCallback;
import com.altano.base.httplib.callback.ProgressDialogCallBack;
import com.altano.base.httplib.exception.ApiException;

import org.json.JSONObject;

public class BindPhoneCodeCallback extends AyResponseCallback<String> {
    private final BindPhoneActivity bindPhoneActivity;

    public BindPhoneCodeCallback(BindPhoneActivity bindPhoneActivity, ProgressDialogCallBack callBack) {
        super(callBack);
        this.bindPhoneActivity = bindPhoneActivity;
    }


    @Override
    public void onFail(ApiException e) {
        super.onFail(e);
        // The timer is cancelled directly, so countDownTimer is expected to be set when the
        // request is sent. The button then shows its plain label again.
        bindPhoneActivity.countDownTimer.cancel();
        bindPhoneActivity.countDownTimer = null;
        bindPhoneActivity.binding.getCodeBtn.setClickable(true);
        bindPhoneActivity.binding.getCodeBtn.setTextColor(bindPhoneActivity.getResources().getColor(ColorRes.enabledText));
        bindPhoneActivity.binding.getCodeBtn.setText(AppResourceUtils.getResourceString(StringResourceIds.getVerifyCode));
        bindPhoneActivity.showToast(AppResourceUtils.getResourceString(StringResourceIds.requestFailed));

    }

    @Override
    public void onSuccess(String s) {
        // msg is declared outside the try so the catch block can still read any msg parsed before
        // the exception. It stays empty if the body was not JSON or had no msg.
        String msg = "";
        try {

            JSONObject jsonObject = new JSONObject(s);
            // A missing status becomes an empty string, which falls to the else branch instead of
            // throwing.
            String status = jsonObject.has("status") ? jsonObject.getString("status") : "";
            if (jsonObject.has("msg")) {
                msg = jsonObject.getString("msg");
            }
            // Status is compared as a string. On "500" the countdown started for this request is
            // undone and sending is allowed again.
            if ("500".equals(status)) {
                bindPhoneActivity.showToast(msg);
                bindPhoneActivity.countDownTimer.cancel();
                bindPhoneActivity.countDownTimer = null;
                BindPhoneActivity.setCanSendCode(bindPhoneActivity, true);
                bindPhoneActivity.binding.getCodeBtn.setClickable(true);
                bindPhoneActivity.binding.getCodeBtn.setTextColor(bindPhoneActivity.getResources().getColor(ColorRes.enabledText));
                bindPhoneActivity.binding.getCodeBtn.setText(AppResourceUtils.getResourceString(StringResourceIds.getVerifyCode));

            } else {
                if (jsonObject.has("error")) {
                    String error = jsonObject.getString("error");
                    bindPhoneActivity.showToast(error);
                } else {
                    // getString throws when result is absent. That sends control to the catch
                    // block, where msg is read as a wait time.
                    String result = jsonObject.getString("result");
                    bindPhoneActivity.showToast(result);
                }
            }

        } catch (Exception e) {
            // The running countdown is dropped here before a new one may be built from msg.
            bindPhoneActivity.countDownTimer.cancel();
            bindPhoneActivity.countDownTimer = null;
            // The message starts with the remaining seconds before the unit text
            int seconds;
            try {
                // Takes everything before the last occurrence of the unit text, so msg "45"
                // followed by the unit gives 45. An empty msg, or one without the unit, makes
                // lastIndexOf return -1 and subSequence throw. Spaces or other text before the
                // number make valueOf throw.
                seconds = Integer.valueOf(msg.subSequence(0, msg.lastIndexOf(AppResourceUtils.getResourceString(StringResourceIds.secondUnit))).toString());
            } catch (NumberFormatException | IndexOutOfBoundsException parseError) {
                // No remaining seconds in the message, so the button returns to its idle state.
                BindPhoneActivity.setCanSendCode(bindPhoneActivity, true);
                bindPhoneActivity.binding.getCodeBtn.setClickable(true);
                bindPhoneActivity.binding.getCodeBtn.setTextColor(bindPhoneActivity.getResources().getColor(ColorRes.enabledText));
                bindPhoneActivity.binding.getCodeBtn.setText(AppResourceUtils.getResourceString(StringResourceIds.getVerifyCode));
                if (!TextUtils.isEmpty(msg)) {
                    bindPhoneActivity.showToast(msg);
                }
                return;
            }
            // For example, 45 seconds becomes 45000 ms, and the timer ticks once per second.
            int millis = seconds * 1000;
            if (bindPhoneActivity.countDownTimer == null) {
                // countDownTimer was nulled just above, so a new BindPhoneCodeTimer is built for
                // the parsed duration. The button is made unclickable and greyed before the
                // countdown starts.
                bindPhoneActivity.countDownTimer = new BindPhoneCodeTimer(bindPhoneActivity, millis, 1000L);
                bindPhoneActivity.binding.getCodeBtn.setClickable(false);
                bindPhoneActivity.binding.getCodeBtn.setTextColor(bindPhoneActivity.getResources().getColor(ColorRes.disabledText));
                bindPhoneActivity.countDownTimer.start();
            } else {
                bindPhoneActivity.binding.getCodeBtn.setClickable(false);
                bindPhoneActivity.binding.getCodeBtn.setTextColor(bindPhoneActivity.getResources().getColor(ColorRes.disabledText));
                bindPhoneActivity.countDownTimer.start();
            }
            // When present, the server text is shown in addition to the restarted countdown.
            if (!TextUtils.isEmpty(msg)) {
                bindPhoneActivity.showToast(msg);
            }
        }
    }
}
