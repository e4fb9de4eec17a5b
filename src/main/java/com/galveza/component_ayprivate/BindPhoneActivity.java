/*
 * Runs the phone binding form. Get code checks the number locally, starts a 60-second countdown,
 * disables the button and requests the SMS code. Submit posts the phone and the code through
 * UserAccountHelper.bindPhone. Unlike the email page, there is no uniqueness check before sending,
 * and the countdown starts before the request instead of after a reply.
 */
package com.galveza.component_ayprivate;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.InputType;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.altano.base.httplib.RetrofitManager;
import com.altano.base.httplib.Rx;
import com.galveza.component_ayprivate.impl.UserAccountHelper;
import com.galveza.component_ayprivate.impl.UserSecurityApi;

import java.util.HashMap;
import java.util.Map;

/**
 * Binds a phone number to the account: the number gets an SMS code, and number plus code are
 * sent. Extras: bind ("1" after the old number was verified), fromSecurityCheck.
 */
public class BindPhoneActivity extends AccountPageActivity {

    public CodeFormViews binding;
    public CountDownTimer countDownTimer;
    /**
     * Private; only the two static setters change it, and both write the same value.
     */
    private boolean canSendCode = true;

    @Override
    protected int titleRes() {
        return R.string.ayp_bind_phone_title;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = new CodeFormViews(this);
        setContentView(binding.root);
        binding.hintText.setText(R.string.ayp_bind_phone_hint);
        binding.accountInput.setHint(R.string.ayp_phone_input_hint);
        binding.accountInput.setInputType(InputType.TYPE_CLASS_PHONE);
        binding.getCodeBtn.setOnClickListener(v -> sendCode());
        binding.submitButton.setOnClickListener(v -> submit());
    }

    private void sendCode() {
        String phone = binding.accountInput.getText().toString().trim();
        // This is checked before validation, so a tap during the countdown shows no toast even
        // when the number is bad.
        if (!canSendCode) {
            return;
        }
        // The trimmed number must be exactly eleven digits starting with 1. Ten digits, or a
        // leading plus, fails with a toast.
        if (!phone.matches("1\\d{10}")) {
            showToast(getString(R.string.ayp_phone_invalid));
            return;
        }
        // 60_000 ms with 1000 ms ticks. The countdown starts before the request is sent.
        countDownTimer = new BindPhoneCodeTimer(this, 60_000L, 1000L);
        countDownTimer.start();
        // Making the button unclickable is what stops further taps here; canSendCode is left as it
        // is.
        binding.getCodeBtn.setClickable(false);
        binding.getCodeBtn.setTextColor(getResources().getColor(ColorRes.disabledText));
        Map<String, String> params = new HashMap<>();
        params.put("phone", phone);
        Rx.req(RetrofitManager.create(UserSecurityApi.class).sendPhoneBindCode(entId(), params))
                .subscribe(new BindPhoneCodeCallback(this, this));
    }

    private void submit() {
        String phone = binding.accountInput.getText().toString().trim();
        String code = binding.codeInput.getText().toString().trim();
        // Submit only checks that both fields are non-empty; the eleven-digit rule applies to get
        // code alone.
        if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(code)) {
            showToast(getString(R.string.ayp_code_form_incomplete));
            return;
        }
        JSONObject body = new JSONObject();
        body.put("phone", phone);
        body.put("code", code);
        UserAccountHelper.bindPhone(entId(), body, new BindPhoneResponseCallback(this, this));
    }

    public static void setCanSendCode(BindPhoneActivity activity, boolean canSend) {
        activity.canSendCode = canSend;
    }

    public static void setResendEnabled(BindPhoneActivity activity, boolean enabled) {
        activity.canSendCode = enabled;
    }

    @Override
    public void onDestroy() {
        // Cancelled so ticks stop once the page is destroyed.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }
}
