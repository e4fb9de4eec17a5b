/*
 * Runs the SMS second check of a login. It reads oauthCode, loginId and loginName from the intent,
 * starts a 60-second resend countdown and requests a code on entry. A typed code that passes
 * SmsCodeVerifyUtil.codeRegexLimit goes to LoginServieImpl.verifyTwo. A non-null answer leads to
 * loginUserInfo, whose user is written to Cache before the screen finishes with RESULT_OK. Both
 * requests are refused with a toast while loginId is empty, and leaving by back reports
 * RESULT_CANCELED.
 */
package com.galveza.component_login;

import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.fastjson.JSONObject;
import com.altano.appresource.BaseActivity2;
import com.altano.appresource.entity.User;
import com.altano.appresource.util.AppResourceUtils;
import com.altano.appresource.util.ToastUtil;
import com.altano.appresource.view.titlebar.TitleBarConfig;
import com.altano.base.cache.Cache;
import com.altano.base.httplib.callback.AyResponseCallback;
import com.altano.base.httplib.exception.ApiException;
import com.kenny.separatededittext.SeparatedEditText;
import com.galveza.component_login.databinding.QyLoginActivityVertificationBinding;
import com.galveza.component_login.proce.interfImpl.LoginServieImpl;
import com.galveza.component_login.utils.LoginCacheUtil;
import com.galveza.component_login.utils.SmsCodeVerifyUtil;

@Route(path = "/login/vertification")
public class VertificationActivity extends BaseActivity2 implements View.OnClickListener {


    //短信验证码模块
    private SeparatedEditText vCodeInput;
    private TextView timeCountView;
    private TextView sendCode;
    /**
     * Passed to getVertifyCode; when it is empty, both the send request and the verify request are
     * refused.
     */
    private String loginId;// 登录id
    /**
     * Sent together with the typed code to verifyTwo.
     */
    private String oauthCode;// 短信验证码验证登录特殊码
    private CountDownTimer counTimer;
    /**
     * When non-empty, it overrides the login name of the fetched user and is cached under
     * CacheKey_login_name.
     */
    private String loginName;
    /**
     * Fallback toast for when the user-info answer is null, or carries no user and no msg.
     */
    public String loginFailedMsg = AppResourceUtils.getResourceString(R.string.qy_login_login_failed_try_later);


    private QyLoginActivityVertificationBinding binding;


    /**
     * Counts 60000 ms with a tick every 1000 ms, so the label shows whole seconds. For example,
     * 42500 ms left shows 42 through the placeholder of qy_login_resend. Each tick makes the label
     * unclickable, so the resend click only works again after onFinish.
     */
    private void configCountDownTimer() {
        counTimer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {

                String resend = AppResourceUtils.getResourceString(R.string.qy_login_resend);
                timeCountView.setText(String.format(resend, millisUntilFinished / 1000));
                timeCountView.setClickable(false);
                timeCountView.setTextColor(getResources().getColor(R.color.qy_login_vertification_time_count));
            }

            @Override
            public void onFinish() {
                String againGet = AppResourceUtils.getResourceString(R.string.qy_resource_again_get);
                timeCountView.setText(againGet);
                timeCountView.setClickable(true);
                timeCountView.setTextColor(getResources().getColor(R.color.theme_value));
            }
        };
    }

    /**
     * Asks the server to send a code for loginId, and a success toasts the returned string. A
     * failure cancels the countdown and builds a fresh timer for the next click. Because cancel
     * does not run onFinish, the label is reset to re-send by hand here, using a fixed hex colour
     * rather than the theme_value resource.
     */
    private void getVeritifyCode() {
        if (TextUtils.isEmpty(loginId)) {
            String getUserInfoFailedMsg = AppResourceUtils.getResourceString(R.string.qy_login_get_userinfo_failed_try_later);
            ToastUtil.getInstance().showShortToast(getUserInfoFailedMsg);
            return;
        }

        LoginServieImpl.getVertifyCode(loginId, new AyResponseCallback<String>() {
            @Override
            public void onSuccess(String s) {
                showToast(s);
                timeCountView.requestFocus();
            }

            @Override
            public void onFail(ApiException e) {
                showToast(e.message);
                counTimer.cancel();
                counTimer = null;
                configCountDownTimer();
                String againGet = AppResourceUtils.getResourceString(R.string.qy_resource_again_get);
                timeCountView.setText(againGet);
                timeCountView.setClickable(true);
                timeCountView.setTextColor(Color.parseColor("#4680ff"));

            }
        });
    }

    private void initView() {
        vCodeInput = binding.activityVertificationCodeEdit;
        timeCountView = binding.activityVertificationTime;
        sendCode = binding.activityVertificationSendcode;
    }

    /**
     * After every edit, the confirm button is enabled only while the text matches codeRegexLimit.
     * A matching code is submitted at once, so each edit that still matches sends another verify
     * request.
     */
    private void register() {

        timeCountView.setOnClickListener(this);
        sendCode.setOnClickListener(this);
        vCodeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                boolean smsLawful = SmsCodeVerifyUtil.codeRegexLimit(s.toString());
                sendCode.setEnabled(smsLawful);
                if (smsLawful) {
                    vCodeVeritify();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The countdown starts before the request so that the label locks at once; getVeritifyCode
        // rolls it back if the send fails.
        if (v.getId() == R.id.activity_vertification_time) {
            counTimer.start();
            getVeritifyCode();
        } else if (v.getId() == R.id.activity_vertification_sendcode) {
            // This path checks only for non-empty text; the button itself is enabled only for
            // codes that pass the regex.
            if (!TextUtils.isEmpty(vCodeInput.getText().toString())) {
                vCodeVeritify();
            }
        }
    }

    @Override
    public void onBackAction() {
        setResult(RESULT_CANCELED);
        super.onBackAction();
    }

    /**
     * Chains two requests: verifyTwo with the typed code and oauthCode, then loginUserInfo when
     * the answer is non-null. A null verifyTwo answer is reported as a wrong code. The progress
     * shown here is hidden on every terminal branch of both callbacks.
     */
    private void vCodeVeritify() {

        if (TextUtils.isEmpty(loginId)) {
            String getUserInfoFailedMsg = AppResourceUtils.getResourceString(R.string.qy_login_get_userinfo_failed_try_later);
            ToastUtil.getInstance().showShortToast(getUserInfoFailedMsg);
            return;
        }
        showProgress();
        LoginServieImpl.verifyTwo(vCodeInput.getText().toString(), oauthCode, new AyResponseCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject jsonObject) {

                if (jsonObject != null) {
                    LoginServieImpl.loginUserInfo(new AyResponseCallback<JSONObject>() {
                        @Override
                        public void onSuccess(JSONObject httpResult) {
                            hideProgress();
                            if (httpResult != null) {
                                // A missing "result" user falls through to the toast, which shows
                                // the server msg or loginFailedMsg.
                                User user = httpResult.getObject("result", User.class);
                                if (user != null) {
                                    // The passed-in loginName wins over the server value, so the
                                    // cacheAccount call below stores loginName itself.
                                    if (!TextUtils.isEmpty(loginName)) {
                                        user.setLoginName(loginName);
                                        Cache.put("CacheKey_login_name", loginName);
                                    }
                                    // All cache writes come before setResult and finish, so the
                                    // code that handles RESULT_OK can already read the user, its
                                    // ids and this flag.
                                    Cache.put("CacheKey_login_double_check_status", true);//标记检查过
                                    Cache.put("CacheKey_USER", user);
                                    Cache.put("CacheKey_USER_ID", user.getUserId());
                                    Cache.put("CacheKey_USER_ENT_ID", user.getEntId());
                                    Cache.put("CacheKey_login_userid", user.getUserId());
                                    if (!TextUtils.isEmpty(loginName)) {
                                        LoginCacheUtil.cacheAccount(user.getLoginName());
                                    }
                                    setResult(RESULT_OK);
                                    finish();
                                } else {
                                    showToast(TextUtils.isEmpty(httpResult.getString("msg")) ? loginFailedMsg : httpResult.getString("msg"));
                                }
                            } else {
                                showToast(loginFailedMsg);
                            }
                        }

                        @Override
                        public void onFail(ApiException e) {
                            hideProgress();
                            showToast(e.message);
                        }
                    });
                } else {
                    hideProgress();
                    String verificationCodeFailed = AppResourceUtils.getResourceString(R.string.qy_login_verification_code_failed);
                    showToast(verificationCodeFailed);
                }

            }

            @Override
            public void onFail(ApiException e) {
                hideProgress();
                showToast(e.message);
            }
        });
    }

    @Nullable
    @Override
    public TitleBarConfig configTitleBar() {
        return new TitleBarConfig("");
    }

    @Override
    public int activityBgResId() {
        return R.color.bg_second;
    }

    @Override
    public int bodyBgResId() {
        return R.color.all_transparent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The order matters. The binding must exist before initView reads its views, the views
        // must be set before register attaches listeners, and configCountDownTimer must run before
        // start, or counTimer is null.
        binding = QyLoginActivityVertificationBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        oauthCode = getIntent().getStringExtra("oauthCode");
        loginId = getIntent().getStringExtra("loginId");
        loginName = getIntent().getStringExtra("loginName");

        initView();

        register();

        configCountDownTimer();
        counTimer.start();
        getVeritifyCode();
    }

    @Override
    public void onDestroy() {
        // Cancelling stops further onTick calls from touching the views after destruction.
        if (counTimer != null) {
            counTimer.cancel();
        }
        super.onDestroy();
    }


}
