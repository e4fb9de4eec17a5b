/*
 * Runs the same get-code countdown on the two-step validation screen as TwoValidateRetryTimer.
 * Ticks paint the button in the counting colour with the remaining seconds before the prompt.
 * Finishing makes it clickable again, restores the enabled colour and label, and drops the
 * activity's timer reference.
 */
package com.galveza.component_ayprivate;

import android.os.CountDownTimer;

import com.altano.appresource.util.AppResourceUtils;

public class TwoValidateTimer extends CountDownTimer {
    public final TwoValidateActivity activity;

    public TwoValidateTimer(TwoValidateActivity activity, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.activity = activity;
    }

    @Override
    public void onFinish() {
        TwoValidateActivity activity = this.activity;
        activity.binding.tvGetCode.setClickable(true);
        this.activity.binding.tvGetCode.setTextColor(activity.getResources().getColor(ColorRes.get_code_enabled));
        activity.binding.tvGetCode.setText(AppResourceUtils.getResourceString(StringResourceIds.get_verification_code));
        // Clearing the reference lets the activity create a new timer for the next code request.
        activity.countDownTimer = null;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        TwoValidateActivity activity = this.activity;
        activity.binding.tvGetCode.setTextColor(activity.getResources().getColor(ColorRes.get_code_counting));
        // Example: 4 999 ms remaining shows "(4)", since the seconds are truncated.
        activity.binding.tvGetCode.setText("(" + millisUntilFinished / 1000 + ")" + AppResourceUtils.getResourceString(StringResourceIds.get_verification_code));
    }
}
