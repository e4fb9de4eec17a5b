/*
 * Counts down the wait before another email code can be requested, driving the bind-email screen's
 * get-code button. Each tick shows the whole seconds left and keeps canSendCode false. The finish
 * makes the button clickable again, restores its color and label, clears the activity's timer
 * reference and allows sending again.
 */
package com.galveza.component_ayprivate;

import android.os.CountDownTimer;

import com.altano.appresource.util.AppResourceUtils;

public class BindEmailCountDownTimer extends CountDownTimer {
    private final BindEmailActivity bindEmailActivity;

    public BindEmailCountDownTimer(BindEmailActivity bindEmailActivity, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.bindEmailActivity = bindEmailActivity;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Integer division floors the value, so 59999 ms left shows "(59)" followed by the button
        // label.
        String str = "(" + millisUntilFinished / 1000 + ")" + AppResourceUtils.getResourceString(StringResourceIds.getVerifyCode);
        bindEmailActivity.binding.getCodeBtn.setText(str);
        BindEmailActivity.setCanSendCode(bindEmailActivity, false);
    }

    @Override
    public void onFinish() {
        bindEmailActivity.binding.getCodeBtn.setClickable(true);
        bindEmailActivity.binding.getCodeBtn.setTextColor(bindEmailActivity.getResources().getColor(ColorRes.enabledText));
        bindEmailActivity.binding.getCodeBtn.setText(AppResourceUtils.getResourceString(StringResourceIds.getVerifyCode));
        // Clearing the reference leaves the activity holding no timer once the countdown has
        // ended.
        bindEmailActivity.countDownTimer = null;
        BindEmailActivity.setCanSendCode(bindEmailActivity, true);

    }
}
