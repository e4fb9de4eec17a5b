/*
 * Handles the reply to a request that sends an email verification code from BindEmailActivity, and
 * drives that activity's get-code view and countdown timer. A failed request stops the countdown,
 * restores the view and shows a toast. A parsed reply shows the server's error, the result text,
 * or a code-sent confirmation. When the reply has neither error nor result, a wait time in seconds
 * is read from msg and a fresh countdown starts with the view disabled. The activity's
 * countDownTimer field is shared state that this callback cancels, replaces and starts.
 */
package com.galveza.component_ayprivate;

import com.altano.appresource.util.AppResourceUtils;
import com.altano.base.httplib.callback.AyResponseCallback;
import com.altano.base.httplib.callback.ProgressDialogCallBack;
import com.altano.base.httplib.exception.ApiException;

import org.json.JSONObject;

public class BindEmailSendCodeCallback extends AyResponseCallback<String> {


    public final BindEmailActivity activity;

    public BindEmailSendCodeCallback(BindEmailActivity activity, ProgressDialogCallBack callBack) {
        super(callBack);
        this.activity = activity;
    }

    @Override
    public void onFail(ApiException e) {
        super.onFail(e);
        //倒计时
        activity.countDownTimer.cancel();
        activity.countDownTimer = null;

        // With the countdown stopped, the view goes back to its idle state: clickable, with the
        // enabled color and the get-code label.
        activity.binding.getCodeView.setClickable(true);
        activity.binding.getCodeView.setTextColor(activity.getResources().getColor(ColorRes.textEnabled));
        activity.binding.getCodeView.setText(AppResourceUtils.getResourceString(StringResourceIds.stringResGetCode));

        activity.showToast(AppResourceUtils.getResourceString(StringResourceIds.stringResRequestFailed));
    }

    @Override
    public void onSuccess(String s) {
        // Each value defaults to empty, so the catch block can still test msg and status when
        // parsing stops before they are read.
        String status = "";
        String msg = "";
        String error = "";
        String result = "";

        try {
            JSONObject jsonObject = new JSONObject(s);
            if(jsonObject.has("status")){
                status = jsonObject.getString("status");
            }

            if(jsonObject.has("msg")){
                msg = jsonObject.getString("msg");
            }

            // When an error key is present, its text is shown and result is never read.
            if(jsonObject.has("error")){
                error = jsonObject.getString("error");
                activity.showToast(error);
            }else {
                // getString throws JSONException when result is missing, so a reply with neither
                // error nor result is handled in the catch block.
                result = jsonObject.getString("result");
                // This is a substring test, so any result text that contains true counts as sent.
                if(result.contains("true")){
                    activity.showToast(AppResourceUtils.getResourceString(StringResourceIds.stringResCodeSent));
                }else {
                    activity.showToast(result);
                }
            }

        } catch (Exception e) {
            // Example: if msg is 59 followed by the second-unit text, unitIndex is 2, secondsText
            // is 59, and the new timer runs 59000 ms with a tick every 1000 ms.
            int unitIndex = msg.lastIndexOf(AppResourceUtils.getResourceString(StringResourceIds.stringResSecondUnit));
            if (unitIndex >= 0) {
                activity.countDownTimer.cancel();
                activity.countDownTimer = null;

                // the message starts with the remaining seconds before the unit text
                String secondsText = msg.subSequence(0, unitIndex).toString();
                // Integer.valueOf needs the text before the last unit occurrence to be digits
                // only; otherwise NumberFormatException leaves this catch block.
                int seconds=Integer.valueOf(secondsText);
                //倒计时
                if(activity.countDownTimer==null){
                    activity.countDownTimer = new BindEmailCountDownTimer2(activity, (seconds) * 1000, 1000L);
                    activity.binding.getCodeView.setClickable(false);
                    activity.binding.getCodeView.setTextColor(activity.getResources().getColor(ColorRes.textDisabled));
                    activity.countDownTimer.start();
                }else {
                    activity.binding.getCodeView.setClickable(false);
                    activity.binding.getCodeView.setTextColor(activity.getResources().getColor(ColorRes.textDisabled));
                    activity.countDownTimer.start();//继续原来的倒计时
                }
            }

            // status holds a string here; when parsing failed it stays empty, so the generic
            // send-failed toast is shown.
            if(status.equals("500")){
                activity.showToast(msg);
            }else {
                activity.showToast(AppResourceUtils.getResourceString(StringResourceIds.stringResSendCodeFailed));
            }
        }
    }
}
