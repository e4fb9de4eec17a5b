/*
 * Counts down the resend wait on VerifyPhoneActivity's get-code button. It shows the seconds left
 * on each tick and restores the button's text, colour and clickability when time runs out.
 */
package com.galveza.component_ayprivate;

import android.os.CountDownTimer;

import com.altano.appresource.util.AppResourceUtils;

public class VerifyPhoneCountDownTimer extends CountDownTimer {
    public final VerifyPhoneActivity activity;

    public VerifyPhoneCountDownTimer(VerifyPhoneActivity activity, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.activity = activity;
    }

    @Override
    public void onFinish() {
        activity.binding.getCodeView.setClickable(true);
        activity.binding.getCodeView.setTextColor(activity.getResources().getColor(ColorRes.codeButtonEnabled));
        activity.binding.getCodeView.setText(AppResourceUtils.getResourceString(StringResourceIds.getVerifyCode));
        // Clears the activity's reference to this finished timer.
        activity.countDownTimer = null;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Whole seconds only: 4,500 ms left shows as (4) before the label.
        String time = "(" + millisUntilFinished / 1000 + ")" + AppResourceUtils.getResourceString(StringResourceIds.getVerifyCode);
        activity.binding.getCodeView.setText(time);
    }
}
