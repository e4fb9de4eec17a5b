/*
 * Reads the bound phone of the cached user, sends an SMS code to it and submits the typed code.
 * sendCode starts a 60-second VerifyPhoneCountDownTimer, greys out the get-code view and then
 * requests the code through sendPhoneBindCode, with the reply going to
 * VerifyPhoneSendCodeCallback. verify posts type, account and code to verifyTwoFactor, and
 * VerifyPhoneBindCallback handles the answer. onDestroy cancels any running timer.
 */
package com.galveza.component_ayprivate;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.altano.appresource.entity.User;
import com.altano.base.cache.Cache;
import com.altano.base.httplib.RetrofitManager;
import com.altano.base.httplib.Rx;
import com.galveza.component_ayprivate.impl.UserSecurityApi;

import java.util.HashMap;
import java.util.Map;

/**
 * Verifies the bound phone with an SMS code before another number is bound; on success the bind
 * page opens (VerifyPhoneBindCallback).
 */
public class VerifyPhoneActivity extends AccountPageActivity {

    public CodeFormViews binding;
    public CountDownTimer countDownTimer;
    private String phone;

    @Override
    protected int titleRes() {
        return R.string.ayp_verify_phone_title;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = new CodeFormViews(this);
        setContentView(binding.root);
        User user = (User) Cache.get("CacheKey_USER");
        // With no cached user the number is "", and that empty value is then sent in both
        // requests.
        phone = user != null ? user.getPhone() : "";
        binding.hintText.setText(R.string.ayp_verify_phone_hint);
        binding.accountInput.setText(phone);
        binding.accountInput.setEnabled(false);
        binding.getCodeView.setOnClickListener(v -> sendCode());
        binding.submitButton.setOnClickListener(v -> verify());
    }

    private void sendCode() {
        // While a timer exists, taps send nothing. This class never sets the timer back to null.
        if (countDownTimer != null) {
            return;
        }
        // 60 000 ms in all, with a tick every 1 000 ms, which gives 60 ticks.
        countDownTimer = new VerifyPhoneCountDownTimer(this, 60_000L, 1000L);
        countDownTimer.start();
        binding.getCodeView.setClickable(false);
        // The view is both disabled and drawn in the disabled colour.
        binding.getCodeView.setTextColor(getResources().getColor(ColorRes.textDisabled));
        Map<String, String> params = new HashMap<>();
        params.put("phone", phone);
        // The code request names this number with type "verify". The check below sends the same
        // number again as account.
        params.put("type", "verify");
        Rx.req(RetrofitManager.create(UserSecurityApi.class).sendPhoneBindCode(entId(), params))
                .subscribe(new VerifyPhoneSendCodeCallback(this, this));
    }

    private void verify() {
        String code = binding.codeInput.getText().toString().trim();
        if (TextUtils.isEmpty(code)) {
            showToast(getString(R.string.ayp_code_form_incomplete));
            return;
        }
        JSONObject body = new JSONObject();
        // This is the same endpoint TwoValidateActivity uses, but here the number is added as
        // account.
        body.put("type", "phone");
        body.put("account", phone);
        body.put("code", code);
        Rx.req(RetrofitManager.create(UserSecurityApi.class).verifyTwoFactor(entId(), json(body)))
                .subscribe(new VerifyPhoneBindCallback(this, this));
    }

    @Override
    public void onDestroy() {
        // Stops the countdown so that it does not keep ticking after the screen is gone.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }
}
