/*
 * Drives the get-code countdown on the bind-phone screen. Each tick rewrites the button label as
 * the remaining seconds followed by the verification prompt and keeps resend disabled. On finish
 * it makes the button clickable again, restores its enabled colour and plain label, clears the
 * activity's countDownTimer reference and re-enables resend.
 */
package com.galveza.component_ayprivate;

import android.os.CountDownTimer;

import com.altano.appresource.util.AppResourceUtils;

//计时器
public class BindPhoneCodeTimer extends CountDownTimer {
    public final BindPhoneActivity activity;
    public BindPhoneCodeTimer(BindPhoneActivity activity, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.activity = activity;
    }

    @Override
    public void onFinish() {
        BindPhoneActivity activity = this.activity;
        activity.binding.tvGetCode.setClickable(true);
        activity.binding.tvGetCode.setTextColor(activity.getResources().getColor(ColorRes.get_code_enabled));
        activity.binding.tvGetCode.setText(AppResourceUtils.getResourceString(StringResourceIds.get_verification_code));
        // Clearing the reference means the activity no longer points at this finished timer.
        activity.countDownTimer = null;
        BindPhoneActivity.setResendEnabled(activity, true);
    }

    @Override
    public void onTick(long millisUntilFinished) {
        BindPhoneActivity activity = this.activity;
        // Integer division rounds down, so 59 500 ms remaining shows as "(59)".
        activity.binding.tvGetCode.setText("(" + millisUntilFinished / 1000 + ")" + AppResourceUtils.getResourceString(StringResourceIds.get_verification_code));
        BindPhoneActivity.setResendEnabled(activity, false);
    }
}
