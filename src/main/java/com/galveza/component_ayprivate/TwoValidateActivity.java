/*
 * Sends a verification code by SMS to the phone of the cached user and submits the typed code for
 * two-step verification. sendCode starts a 60-second TwoValidateTimer and makes the get-code view
 * unclickable before it sends the request, and the reply goes to SendCodeCallback. validate posts
 * the type and the code to verifyTwoFactor, and TwoValidateCallback handles the answer. onDestroy
 * cancels any running timer.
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

/**
 * Two-step verification: an SMS code to the bound phone (api2/verifycode/sms/send/verifytwo) is
 * checked by sapi/sysuser/authing/verifyTwo. Extras: type, fromSecurityCheck.
 */
public class TwoValidateActivity extends AccountPageActivity {

    public CodeFormViews binding;
    public CountDownTimer countDownTimer;
    private String type;

    @Override
    protected int titleRes() {
        return R.string.ayp_two_validate_title;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = new CodeFormViews(this);
        setContentView(binding.root);
        type = getIntent().getStringExtra("type");
        User user = (User) Cache.get("CacheKey_USER");
        binding.hintText.setText(R.string.ayp_two_validate_hint);
        // With no cached user the field stays empty. It is disabled, so the number cannot be
        // edited here.
        binding.accountInput.setText(user != null ? user.getPhone() : "");
        binding.accountInput.setEnabled(false);
        binding.tvGetCode.setOnClickListener(v -> sendCode());
        binding.submitButton.setOnClickListener(v -> validate());
    }

    private void sendCode() {
        // While a timer exists, taps send nothing. This class never sets the timer back to null.
        if (countDownTimer != null) {
            return;
        }
        // 60 000 ms in all, with a tick every 1 000 ms, which gives 60 ticks.
        countDownTimer = new TwoValidateTimer(this, 60_000L, 1000L);
        countDownTimer.start();
        binding.tvGetCode.setClickable(false);
        // The URL is built by hand as base URL + "space-" + entId + path. For entId "e1" it ends
        // in "space-e1/api2/verifycode/sms/send/verifytwo", so the base URL needs a trailing "/"
        // for the path to join correctly.
        String url = RetrofitManager.getRetrofitBuilder().getBaseUrl() + "space-" + entId() + "/api2/verifycode/sms/send/verifytwo";
        Rx.req(RetrofitManager.create(UserSecurityApi.class).fetchByUrl(url, new HashMap<>()))
                .subscribe(new SendCodeCallback(this, this));
    }

    private void validate() {
        String code = binding.codeInput.getText().toString().trim();
        if (TextUtils.isEmpty(code)) {
            showToast(getString(R.string.ayp_code_form_incomplete));
            return;
        }
        JSONObject body = new JSONObject();
        // A missing or empty type extra falls back to "phone".
        body.put("type", TextUtils.isEmpty(type) ? "phone" : type);
        body.put("code", code);
        Rx.req(RetrofitManager.create(UserSecurityApi.class).verifyTwoFactor(entId(), json(body)))
                .subscribe(new TwoValidateCallback(this, this));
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
