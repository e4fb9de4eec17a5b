/*
 * Drives the get-code button of BindEmailActivity during the resend wait. Each tick shows the
 * seconds left and keeps the button disabled. The finish restores its text, colour and
 * clickability and drops the activity's timer reference.
 */
package com.galveza.component_ayprivate;

import android.os.CountDownTimer;

import com.altano.appresource.util.AppResourceUtils;

public class BindEmailCountDownTimer2 extends CountDownTimer {
    public final BindEmailActivity activity;

    public BindEmailCountDownTimer2(BindEmailActivity activity, long millisInFuture, long countDownInterval) {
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
        BindEmailActivity.setCodeButtonEnabled(activity, true);
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Integer division drops the fraction, so 59,900 ms left shows as (59).
        String time = "(" + millisUntilFinished / 1000 + ")" + AppResourceUtils.getResourceString(StringResourceIds.getVerifyCode);
        activity.binding.getCodeView.setText(time);
        BindEmailActivity.setCodeButtonEnabled(activity, false);
    }
}
