/*
 * Drives the email binding form in two network steps plus a submit. Tapping get code first calls
 * checkEmailUnique. When BindEmailVerifyCallback reports the address is free, onEmailVerified
 * starts a 60-second countdown, disables the button and requests the bind code. Submit sends the
 * email and the code through UserAccountHelper.updateEmail. canSendCode gates the first step and
 * changes only through the two static setters, which are called from outside this class.
 */
package com.galveza.component_ayprivate;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Patterns;

import com.alibaba.fastjson.JSONObject;
import com.altano.base.httplib.RetrofitManager;
import com.altano.base.httplib.Rx;
import com.galveza.component_ayprivate.impl.UserAccountHelper;
import com.galveza.component_ayprivate.impl.UserSecurityApi;

import java.util.HashMap;
import java.util.Map;

/**
 * Binds an email address: the address is checked to be unused, gets a code, and address plus
 * code are sent. Extra bind: "1" after the old address was verified.
 */
public class BindEmailActivity extends AccountPageActivity {

    public CodeFormViews binding;
    /**
     * Kept so onDestroy can cancel it. A new timer replaces it each time a code is requested.
     */
    public CountDownTimer countDownTimer;
    /** False while a code is counting down. */
    public boolean canSendCode = true;

    @Override
    protected int titleRes() {
        return R.string.ayp_bind_email_title;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = new CodeFormViews(this);
        setContentView(binding.root);
        binding.hintText.setText(R.string.ayp_bind_email_hint);
        binding.accountInput.setHint(R.string.ayp_email_input_hint);
        binding.accountInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        // The watcher receives this activity; what it does with the input is handled outside this
        // class.
        binding.accountInput.addTextChangedListener(new BindEmailTextWatcher(this));
        binding.getCodeBtn.setTextColor(getResources().getColor(ColorRes.disabledText));
        binding.getCodeBtn.setOnClickListener(v -> checkEmail());
        binding.submitButton.setOnClickListener(v -> submit());
    }

    public boolean isEmail(String text) {
        return Patterns.EMAIL_ADDRESS.matcher(text).matches();
    }

    /** First step of getting a code: the address must not belong to another account. */
    private void checkEmail() {
        String email = binding.accountInput.getText().toString().trim();
        // Returns silently: an invalid address or a running countdown shows no toast, unlike
        // submit.
        if (!canSendCode || !isEmail(email)) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("email", email);
        Rx.req(RetrofitManager.create(UserSecurityApi.class).checkEmailUnique(params))
                .subscribe(new BindEmailVerifyCallback(this, this));
    }

    /**
     * The address is free: the code is sent and the button counts down.
     */
    public static void onEmailVerified(BindEmailActivity activity) {
        // 60_000 ms in total with 1000 ms ticks gives about sixty ticks before it finishes.
        activity.countDownTimer = new BindEmailCountDownTimer2(activity, 60_000L, 1000L);
        activity.countDownTimer.start();
        activity.binding.getCodeView.setClickable(false);
        activity.binding.getCodeView.setTextColor(activity.getResources().getColor(ColorRes.textDisabled));
        Map<String, String> params = new HashMap<>();
        params.put("email", activity.binding.accountInput.getText().toString().trim());
        // entId goes into the request path, and the address goes into the parameter map.
        Rx.req(RetrofitManager.create(UserSecurityApi.class).sendEmailBindCode(entId(), params))
                .subscribe(new BindEmailSendCodeCallback(activity, activity));
    }

    private void submit() {
        String email = binding.accountInput.getText().toString().trim();
        String code = binding.codeInput.getText().toString().trim();
        // Both fields are trimmed first, so an address typed with surrounding spaces still passes.
        if (!isEmail(email) || TextUtils.isEmpty(code)) {
            showToast(getString(R.string.ayp_code_form_incomplete));
            return;
        }
        JSONObject body = new JSONObject();
        body.put("email", email);
        body.put("code", code);
        // The body is sent as JSON built here, and the result goes to BindEmailCallback.
        UserAccountHelper.updateEmail(entId(), body, new BindEmailCallback(this, this));
    }

    /**
     * Both setters write the same flag, so either one reopens or blocks the get-code step.
     */
    public static void setCanSendCode(BindEmailActivity activity, boolean canSend) {
        activity.canSendCode = canSend;
    }

    public static void setCodeButtonEnabled(BindEmailActivity activity, boolean enabled) {
        activity.canSendCode = enabled;
    }

    @Override
    public void onDestroy() {
        // Cancelled so the timer stops ticking once the page is destroyed.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }
}
