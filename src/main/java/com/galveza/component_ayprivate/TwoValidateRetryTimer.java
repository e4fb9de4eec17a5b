/*
 * Counts down the get-code button on the two-step validation screen; SendCodeCallback starts it
 * with the wait time taken from the server message. Each tick paints the button in the counting
 * colour and shows the remaining seconds before the prompt. On finish it restores clickability,
 * the enabled colour and the plain label, then clears the activity's timer reference.
 */
package com.galveza.component_ayprivate;

import android.os.CountDownTimer;

import com.altano.appresource.util.AppResourceUtils;

//获取验证码按钮倒计时
public class TwoValidateRetryTimer extends CountDownTimer {
    public final TwoValidateActivity activity;

    public TwoValidateRetryTimer(TwoValidateActivity activity, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.activity = activity;
    }

    @Override
    public void onFinish() {
        TwoValidateActivity activity = this.activity;
        activity.binding.tvGetCode.setClickable(true);
        this.activity.binding.tvGetCode.setTextColor(activity.getResources().getColor(ColorRes.get_code_enabled));
        activity.binding.tvGetCode.setText(AppResourceUtils.getResourceString(StringResourceIds.get_verification_code));
        // Nulling the field lets the activity start a new countdown for the next request.
        activity.countDownTimer = null;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        TwoValidateActivity activity = this.activity;
        // The colour is reapplied on every tick, which moves the button from the enabled colour it
        // had at start to the counting colour.
        activity.binding.tvGetCode.setTextColor(activity.getResources().getColor(ColorRes.get_code_counting));
        // Example: 9 999 ms remaining shows "(9)" because integer division drops the fraction.
        activity.binding.tvGetCode.setText("(" + millisUntilFinished / 1000 + ")" + AppResourceUtils.getResourceString(StringResourceIds.get_verification_code));
    }
}
