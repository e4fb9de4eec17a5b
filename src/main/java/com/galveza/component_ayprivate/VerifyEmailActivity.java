/*
 * Reads the bound email of the cached user, sends a code to that address and submits the typed
 * code. sendCode starts a 60-second VerifyEmailCountDownTimer, greys out the get-code button and
 * then requests the code through sendEmailBindCode, with the reply going to VerifyEmailCallback.
 * verify posts type, account and code to verifyTwoFactor, and VerifyEmailResultCallback handles
 * the answer. onDestroy cancels any running timer.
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
 * Verifies the bound email with a code before another address is bound; on success the bind page
 * opens (VerifyEmailResultCallback).
 */
public class VerifyEmailActivity extends AccountPageActivity {

    public CodeFormViews binding;
    public CountDownTimer countDownTimer;
    private String email;

    @Override
    protected int titleRes() {
        return R.string.ayp_verify_email_title;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = new CodeFormViews(this);
        setContentView(binding.root);
        User user = (User) Cache.get("CacheKey_USER");
        // With no cached user the address is "", and that empty value is then sent in both
        // requests.
        email = user != null ? user.getEmail() : "";
        binding.hintText.setText(R.string.ayp_verify_email_hint);
        binding.accountInput.setText(email);
        binding.accountInput.setEnabled(false);
        binding.getCodeBtn.setOnClickListener(v -> sendCode());
        binding.submitButton.setOnClickListener(v -> verify());
    }

    private void sendCode() {
        // While a timer exists, taps send nothing. This class never sets the timer back to null.
        if (countDownTimer != null) {
            return;
        }
        // 60 000 ms in all, with a tick every 1 000 ms, which gives 60 ticks.
        countDownTimer = new VerifyEmailCountDownTimer(this, 60_000L, 1000L);
        countDownTimer.start();
        binding.getCodeBtn.setClickable(false);
        // The button is both disabled and drawn in the disabled colour.
        binding.getCodeBtn.setTextColor(getResources().getColor(ColorRes.disabledText));
        Map<String, String> params = new HashMap<>();
        params.put("email", email);
        // The code request names this address with type "verify". The check below sends the same
        // address again as account.
        params.put("type", "verify");
        Rx.req(RetrofitManager.create(UserSecurityApi.class).sendEmailBindCode(entId(), params))
                .subscribe(new VerifyEmailCallback(this, this));
    }

    private void verify() {
        String code = binding.codeInput.getText().toString().trim();
        if (TextUtils.isEmpty(code)) {
            showToast(getString(R.string.ayp_code_form_incomplete));
            return;
        }
        JSONObject body = new JSONObject();
        // This is the same endpoint TwoValidateActivity uses, but here the type is "email" and the
        // address is added as account.
        body.put("type", "email");
        body.put("account", email);
        body.put("code", code);
        Rx.req(RetrofitManager.create(UserSecurityApi.class).verifyTwoFactor(entId(), json(body)))
                .subscribe(new VerifyEmailResultCallback(this, this));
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
