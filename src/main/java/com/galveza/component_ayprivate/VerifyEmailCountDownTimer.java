/*
 * Counts down the wait before another email code can be requested on the verify-email screen,
 * updating the get-code button's text on each tick. When it ends, the button becomes clickable
 * again and gets back its enabled color and plain label, and the activity's timer reference is
 * cleared.
 */
package com.galveza.component_ayprivate;

import android.os.CountDownTimer;

import com.altano.appresource.util.AppResourceUtils;

public class VerifyEmailCountDownTimer extends CountDownTimer {
    private final VerifyEmailActivity verifyEmailActivity;

    public VerifyEmailCountDownTimer(VerifyEmailActivity verifyEmailActivity, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.verifyEmailActivity = verifyEmailActivity;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Whole seconds are floored, so 30500 ms left shows "(30)" before the label.
        String str = "(" + millisUntilFinished / 1000 + ")" + AppResourceUtils.getResourceString(StringResourceIds.getVerifyCode);
        verifyEmailActivity.binding.getCodeBtn.setText(str);
    }


    @Override
    public void onFinish() {
        this.verifyEmailActivity.binding.getCodeBtn.setClickable(true);
        verifyEmailActivity.binding.getCodeBtn.setTextColor(verifyEmailActivity.getResources().getColor(ColorRes.enabledText));
        this.verifyEmailActivity.binding.getCodeBtn.setText(AppResourceUtils.getResourceString(StringResourceIds.getVerifyCode));
        this.verifyEmailActivity.countDownTimer = null;
    }
}
