/*
 * Runs the same countdown as BindPhoneCodeTimer on the bind-phone get-code button. Ticks show the
 * remaining seconds before the prompt and keep resend disabled. Finishing restores the clickable,
 * enabled-colour button, drops the activity's timer reference and turns resend back on.
 */
package com.galveza.component_ayprivate;

import android.os.CountDownTimer;

import com.altano.appresource.util.AppResourceUtils;

//获取验证码按钮倒计时
public class BindPhoneRetryTimer extends CountDownTimer {
    public final BindPhoneActivity activity;
    public BindPhoneRetryTimer(BindPhoneActivity activity, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.activity = activity;
    }

    @Override
    public void onFinish() {
        BindPhoneActivity activity = this.activity;
        activity.binding.tvGetCode.setClickable(true);
        activity.binding.tvGetCode.setTextColor(activity.getResources().getColor(ColorRes.get_code_enabled));
        activity.binding.tvGetCode.setText(AppResourceUtils.getResourceString(StringResourceIds.get_verification_code));
        activity.countDownTimer = null;
        // Resend is re-enabled only after the field is cleared, so the activity no longer holds
        // this timer when resend becomes possible again.
        BindPhoneActivity.setResendEnabled(activity, true);
    }

    @Override
    public void onTick(long millisUntilFinished) {
        BindPhoneActivity activity = this.activity;
        // Example: 2 300 ms remaining shows "(2)" before the prompt; onTick repeats the disable on
        // every interval.
        activity.binding.tvGetCode.setText("(" + millisUntilFinished / 1000 + ")" + AppResourceUtils.getResourceString(StringResourceIds.get_verification_code));
        BindPhoneActivity.setResendEnabled(activity, false);
    }
}
