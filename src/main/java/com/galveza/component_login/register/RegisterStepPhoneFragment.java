/*
 * Runs the phone step of registration: the user requests an SMS code, enters it, and either types
 * a company name or switches to an invite code. Each part is checked by the server, and three
 * flags record the results. responseSubmitState turns those flags into the Next button's enabled
 * state. Confirmed values are pushed into the hosting RegisterActivity, which Next then moves to
 * STEP_SET_INFO after resolving an enterprise id. Resending a code is throttled by a 60-second
 * countdown. The countdown runs as a chain of one-second posts on the code button, driven by a
 * static timestamp. When the cached "enableVerify" flag is set, a captcha dialog must be passed
 * before the code is sent.
 */
package com.galveza.component_login.register;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.altano.appresource.BaseFragment2;
import com.altano.appresource.util.AppResourceUtils;
import com.altano.appresource.util.ToastUtil;
import com.altano.appresource.util.ToastUtils;
import com.altano.base.cache.Cache;
import com.altano.base.httplib.RetrofitManager;
import com.altano.base.httplib.Rx;
import com.altano.base.httplib.callback.AyResponseCallback;
import com.altano.base.httplib.exception.ApiException;
import com.altano.network.HttpResponse;
import com.galveza.captcha.bean.CaptchaBean;
import com.galveza.captcha.imp.DataCallBack;
import com.galveza.captcha.imp.OnCaptchaEventListener;
import com.galveza.captcha.imp.ResultCallBack;
import com.galveza.captcha.utils.VerifyDialogUtils;
import com.galveza.component_login.R;
import com.galveza.component_login.RegisterActivity;
import com.galveza.component_login.databinding.QyLoginFragmentRegisterStepPhoneBinding;
import com.galveza.component_login.proce.interf.LoginService;
import com.galveza.component_login.proce.interfImpl.LoginServieImpl;
import com.galveza.component_login.utils.DelectIconStateChangeUtil;
import com.galveza.component_login.utils.TextWatcherImpl;

import java.util.Objects;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class RegisterStepPhoneFragment extends BaseFragment2 {
    public static RegisterStepPhoneFragment getInstance() {
        return new RegisterStepPhoneFragment();
    }

    private QyLoginFragmentRegisterStepPhoneBinding binding;
    /**
     * Captured only when the get-code button is clicked, so later checks use that value and not
     * whatever the phone field holds now.
     */
    private String phoneNumber = "";
    private String codeNumber = "";
    /**
     * Static, so a countdown started by one instance of this fragment carries over to a new
     * instance in the same process; zero means no code has been sent yet.
     */
    private static long actionTime;
    /**
     * True while the countdown is running; onPhoneTextChanged reads it so that editing the phone
     * cannot re-enable the button early.
     */
    private boolean isSmsCodeLoading = false;

    private String entName = "";
    private String inviteCode = "";
    private boolean hasInviteCode = false;
    /**
     * This flag and the two below must all be true before Next is enabled or acts.
     */
    private boolean inviteCodeOrEntNameVerified = false;
    private boolean phoneNumberVerified = false;
    private boolean codeNumberVerified = false;
    /**
     * Holds the last code the server accepted, so repeated triggers (six characters typed, then
     * focus lost) do not send the same check twice.
     */
    private String lastVerifiedCode = "";

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        binding = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // Restarts the countdown loop, which stops posting while the fragment is not visible;
            // any exception here is only logged.
            checkTime();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        binding = QyLoginFragmentRegisterStepPhoneBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        // Stays disabled until onPhoneTextChanged sees an 11-character phone number.
        binding.getCodeBtn.setEnabled(false);

        binding.phoneEdit.setDeleteView(binding.phoneDelete);
        binding.phoneEdit.addTextChangedListener((TextWatcherImpl) this::onPhoneTextChanged);

        // 设置验证码最大输入6位
        binding.codeEdit.addTextChangedListener(new TextWatcherImpl() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Calling setText here re-enters this watcher, but the second pass has length 6,
                // so it does not loop; for example, pasting "1234567" leaves "123456" with the
                // cursor at the end.
                if (s.length() > 6) {
                    binding.codeEdit.setText(s.subSequence(0, 6));
                    binding.codeEdit.setSelection(6);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // codeNumber is assigned only here, so it keeps the last six-character entry even
                // after the field is shortened; no check is made before a phone number has been
                // captured.
                if (s.length() == 6 && !TextUtils.isEmpty(phoneNumber)) {
                    codeNumber = s.toString().trim();
                    checkSmsCode();
                }

                if (s.length() == 0) {
                    binding.codeDelete.setVisibility(View.GONE);
                } else {
                    binding.codeDelete.setVisibility(View.VISIBLE);
                }
            }
        });

        binding.codeEdit.setOnFocusChangeListener(this::onCodeFocusChanged);

        DelectIconStateChangeUtil.changeDeleteIconStateWithFocus(binding.phoneEdit, binding.phoneDelete);
        DelectIconStateChangeUtil.changeDeleteIconStateWithFocus(binding.codeEdit, binding.codeDelete);
        binding.phoneDelete.setOnClickListener(this::onPhoneClearClick);
        binding.codeDelete.setOnClickListener(this::onCodeClearClick);
        binding.getCodeBtn.setOnClickListener(this::onGetCodeClick);
        binding.nextBtn.setOnClickListener(this::onNextClick);

        binding.inviteDelete.setOnClickListener(this::onInviteClearClick);
        DelectIconStateChangeUtil.changeDeleteIconStateWithFocus(binding.inviteCodeEdit, binding.inviteDelete);

        binding.companyEdit.addTextChangedListener(new TextWatcherImpl() {
            // Removing the pending runnable and posting it again with no delay means at most one
            // check is queued per main-loop turn; checks start only at four characters, so "abcd"
            // triggers one and "abc" does not.
            final Handler handler = new Handler(Looper.getMainLooper());
            final Runnable runnable = this::checkEntNameDelayed;

            private void checkEntNameDelayed() {
                checkEntName();
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 3) {
                    handler.removeCallbacks(runnable);
                    handler.postDelayed(runnable, 0);
                }
            }
        });
        // Follows the same coalescing and four-character threshold as the company field, and also
        // shows the clear icon whenever the field is non-empty.
        binding.inviteCodeEdit.addTextChangedListener(new TextWatcherImpl() {
            final Handler handler = new Handler(Looper.getMainLooper());
            final Runnable runnable = this::checkCodeByICodeDelayed;

            private void checkCodeByICodeDelayed() {
                checkCodeByICode();
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 3) {
                    handler.removeCallbacks(runnable);
                    handler.postDelayed(runnable, 0);
                }

                if (s.toString().length() > 0) {
                    binding.inviteDelete.setVisibility(View.VISIBLE);
                } else {
                    binding.inviteDelete.setVisibility(View.GONE);
                }
            }
        });
        binding.inviteSwitch.setOnCheckedChangeListener(this::onInviteSwitchChanged);
    }

    /**
     * Sends the current company text together with the captured phone. On failure it shows the
     * server message and clears entName and the flag. On success it stores the name in the
     * activity, sets the flag and refreshes Next.
     */
    private void checkEntName() {
        // The check runs from a posted runnable and may arrive after the view is gone, when
        // binding is null.
        if (binding == null) return;
        entName = binding.companyEdit.getText().toString();
        LoginServieImpl.checkEntName(phoneNumber, entName, new AyResponseCallback<String>() {
            @Override
            public void onFail(ApiException e) {
                super.onFail(e);
                try {
                    binding.companyWarning.setVisibility(View.VISIBLE);
                    binding.companyWarning.setText(e.message);

                    entName = "";
                    inviteCodeOrEntNameVerified = false;
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }

            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);
                if (hasInviteCode) {
                    binding.companyWarning.setVisibility(View.VISIBLE);
                } else {
                    binding.companyWarning.setVisibility(View.GONE);
                }
                // Assumes the host is RegisterActivity; any other host makes this cast throw.
                RegisterActivity activity = (RegisterActivity) getContext();
                if (activity != null) {
                    activity.setEntName(entName);
                }
                binding.companyWarning.setText("");
                inviteCodeOrEntNameVerified = true;
                responseSubmitState();
            }
        });
    }

    /**
     * Sends phone, SMS code and invite code to the server, with the request on the IO scheduler
     * and results on the main thread. An empty invite code shows the "empty" warning and returns
     * without a request.
     */
    private void checkCodeByICode() {
        inviteCode = binding.inviteCodeEdit.getText().toString();
        if (TextUtils.isEmpty(inviteCode)) {
            binding.inviteCodeWarning.setVisibility(View.VISIBLE);
            String string = AppResourceUtils.getResourceString(R.string.qy_login_invite_code_empty);
            binding.inviteCodeWarning.setText(string);
            return;
        }
        RetrofitManager
                .create(LoginService.class)
                .checkCodeByICode(phoneNumber, codeNumber, inviteCode)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new HttpResponse<String>(getActivity()) {

                    // A rejected code hides the company and role lines and clears both inviteCode
                    // and entName, so no company from an earlier valid code survives.
                    @Override
                    public void onErrorHandler(String message) {
                        super.onErrorHandler(message);
                        binding.inviteCodeWarning.setVisibility(View.VISIBLE);
                        binding.inviteCodeWarning.setText(message);

                        binding.companyText.setVisibility(View.GONE); // 输入了错误的邀请码之后显示企业名称为空
                        binding.placeHolderView.setVisibility(View.GONE);
                        binding.jobText.setVisibility(View.GONE);

                        inviteCode = "";
                        entName = ""; // 邀请码为空时，企业名称也应该为空
                        inviteCodeOrEntNameVerified = false;
                    }

                    @Override
                    public void onNextHandler(String s) {
                        super.onNextHandler(s);
                        binding.inviteCodeWarning.setVisibility(View.VISIBLE);
                        binding.inviteCodeWarning.setText("");
                        // The reply's "appoint" object supplies the company name and role shown
                        // under the field; the company name is also what Next later resolves to an
                        // enterprise id.
                        JSONObject parseObject = JSON.parseObject(s);
                        JSONObject appointObject = parseObject.getJSONObject("appoint");
                        binding.companyText.setVisibility(View.VISIBLE);
                        entName = appointObject.getString("entName");
                        binding.companyText.setText(entName);

                        binding.placeHolderView.setVisibility(View.VISIBLE);
                        binding.jobText.setVisibility(View.VISIBLE);
                        String roleName = appointObject.getString("roleName");
                        binding.jobText.setText(roleName);

                        inviteCodeOrEntNameVerified = true;
                        RegisterActivity activity = (RegisterActivity) getContext();
                        if (activity != null) {
                            activity.setEntName(entName);
                            activity.setInviteCode(inviteCode);
                        }
                        responseSubmitState();
                    }
                });
    }

    /**
     * Swaps the company-name and invite-code layouts and blanks both warnings; it does not reset
     * entName, inviteCode or the verified flag.
     */
    private void onInviteSwitchChanged(CompoundButton view, boolean isChecked) {
        hasInviteCode = isChecked;
        binding.hasInviteLayout.setVisibility(hasInviteCode ? View.VISIBLE : View.GONE);
        binding.noInviteLayout.setVisibility(hasInviteCode ? View.GONE : View.VISIBLE);

        if (hasInviteCode) {
            binding.companyWarning.setVisibility(View.GONE);
            binding.inviteCodeWarning.setVisibility(View.VISIBLE);
        } else {
            binding.companyWarning.setVisibility(View.VISIBLE);
            binding.inviteCodeWarning.setVisibility(View.GONE);

        }

        // 切换时清空所有的警告内容
        binding.companyWarning.setText("");
        binding.inviteCodeWarning.setText("");

    }

    /**
     * Emptying the field fires its watcher, but at length 0 that only hides the clear icon; the
     * invite-derived state is reset here and Next is re-evaluated.
     */
    private void onInviteClearClick(View view) {
        binding.inviteCodeEdit.setText("");
        binding.companyText.setVisibility(View.GONE);
        binding.jobText.setVisibility(View.GONE);
        inviteCode = "";
        entName = "";
        inviteCodeOrEntNameVerified = false;
        responseSubmitState();
    }

    /**
     * Repeats the check behind the button's enabled state, so a click is ignored unless all three
     * verifications passed.
     */
    private void onNextClick(View view) {
        if (phoneNumberVerified && codeNumberVerified && inviteCodeOrEntNameVerified) {
            checkEntNameAndGetEntId(entName);
        }
    }

    /**
     * With an empty name it returns silently. Otherwise the server's reply string is taken as the
     * enterprise id, stored in the activity, and the activity advances to STEP_SET_INFO.
     */
    private void checkEntNameAndGetEntId(String entName) {
        if (TextUtils.isEmpty(entName)) return;
        showProgress();
        LoginServieImpl.checkEntNameAndGetEntId(entName, new AyResponseCallback<String>() {
            @Override
            public void onFail(ApiException e) {
                super.onFail(e);
                hideProgress();
                ToastUtil.getInstance().showShortToast(e.message);
            }

            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);
                hideProgress();
                RegisterActivity activity = (RegisterActivity) getContext();
                if (activity != null) {
                    activity.setEntId(s);
                    activity.setStatus(RegisterActivity.StepStatus.STEP_SET_INFO);
                }
            }
        });
    }

    /**
     * resultCallBack is non-null when called from the captcha dialog and null on the direct path,
     * which has already shown progress. Failures go to the dialog in the first case and to the
     * phone warning in the second. On success with the dialog, reply codes 11000 to 11003 count as
     * a failed captcha and return early (11003 also toasts the server message). Without the dialog
     * those codes fall through, so code 11002 still starts the countdown.
     */
    private void getSmsCode(ResultCallBack resultCallBack, org.json.JSONObject jsonObject){
        // Cleared while the request is pending; only the success path sets it back to true.
        phoneNumberVerified = false;
        LoginServieImpl.getSmsCode(phoneNumber, jsonObject, new AyResponseCallback<String>() {
            @Override
            public void onFail(ApiException e) {
                if (resultCallBack != null) {
                    resultCallBack.onFailed(getString(R.string.qy_resourse_verify_failed));
                } else {
                    hideProgress();
                    setWarningInfo(binding.phoneWarning, e.message);
                    phoneNumberVerified = false;
                }
            }

            @Override
            public void onSuccess(String s) {
                JSONObject data = JSON.parseObject(s);
                hideProgress();
                if (data != null && data.containsKey("code")) {
                    int code = data.getIntValue("code");
                    if (resultCallBack != null) {
                        if (code >= 11000 && code <= 11003) {
                            if (code == 11003) {
                                ToastUtil.getInstance().showShortToast(data.getString("msg"));
                            }
                            resultCallBack.onFailed(getString(R.string.qy_resourse_verify_failed));
                            return;
                        } else {
                            resultCallBack.onSuccess(getString(R.string.qy_resourse_verify_success));
                        }
                    }
                } else {
                    if (resultCallBack != null) {
                        resultCallBack.onSuccess(getString(R.string.qy_resourse_verify_success));
                    }
                }

                // 手机号输入正确
                binding.codeEdit.requestFocus();

                String hasSendSmsCode = AppResourceUtils.getResourceString(R.string.qy_login_has_send_sms_code);

                hasSendSmsCode = String.format(hasSendSmsCode, phoneNumber);
                setNormalInfo(binding.phoneWarning, hasSendSmsCode);

                // Stamping the time starts the throttle: the button shows the 60-second text at
                // once, and checkTime posts the first tick one second later.
                actionTime = System.currentTimeMillis();
                String request_sixty = AppResourceUtils.getResourceString(R.string.qy_login_request_60);
                binding.getCodeBtn.setText(request_sixty);
                binding.getCodeBtn.setEnabled(false);
                checkTime();
                phoneNumberVerified = true;
            }
        });
    }

    // 获取短信获取
    private void onGetCodeClick(View view) {
        // Reads the phone at click time; an empty value does nothing.
        phoneNumber = binding.phoneEdit.getPhone();
        if (TextUtils.isEmpty(phoneNumber)) {
            return;
        }
        // The captcha switch and type come from the local cache, defaulting to off and "char".
        boolean enableVerify = Cache.get("enableVerify", Boolean.valueOf(false)).booleanValue();
        if (enableVerify) {
            String type = Cache.get("verifyType", "char");

             /* 验证码 */
            OnCaptchaEventListener mOnCaptchaEventListener = new OnCaptchaEventListener() {
                @Override
                public void loadPic(@NonNull DataCallBack dataCallBack) {
                    LoginService loginService = RetrofitManager.create(LoginService.class);
                    Rx.req(loginService.getCaptchaData(type, phoneNumber)).subscribe(new AyResponseCallback<String>() {

                        @Override
                        public void onFail(ApiException e) {
                            super.onFail(e);
                            dataCallBack.callbackData(null);
                        }

                        @Override
                        public void onSuccess(String s) {
                            super.onSuccess(s);
                            com.alibaba.fastjson.JSONObject jsonObject = com.alibaba.fastjson.JSONObject.parseObject(s);
                            int status = jsonObject.getIntValue("status");
                            // Only status 200 with code 1000000 and a result carrying a non-null
                            // identify yields a captcha; every other outcome passes null back to
                            // the dialog.
                            if (status == 200 && jsonObject.getIntValue("code") == 1000000) {
                                String result = jsonObject.getString("result");
                                CaptchaBean bean = JSON.parseObject(result, CaptchaBean.class);
                                dataCallBack.callbackData(bean != null && bean.getIdentify() != null ? bean : null);
                            } else {
                                ToastUtils.showToast(getActivity(), jsonObject.getString("msg"));
                                dataCallBack.callbackData(null);
                            }
                        }
                    });
                }

                @Override
                public void startVerify(@NonNull ResultCallBack resultCallBack, @NonNull org.json.JSONObject jsonObject) {
                    // The dialog supplies its own callback and JSON, so getSmsCode reports success
                    // or failure to the dialog instead of the phone warning.
                    getSmsCode(resultCallBack, jsonObject);
                }

                @Override
                public void cancel(@NonNull Dialog dialog) {

                }
            };
            VerifyDialogUtils.INSTANCE.startVerifyDialog(getActivity(), type, mOnCaptchaEventListener);
        } else {
            // This direct path shows progress itself, which getSmsCode hides when the reply
            // arrives.
            showProgress();
            getSmsCode(null, null);
        }
    }

    private void checkSmsCode() {
        // Skips the request when this exact code was already accepted; after a rejection
        // lastVerifiedCode is unchanged, so the same code can be retried.
        if (Objects.equals(codeNumber, lastVerifiedCode)) return;
        showProgress();
        codeNumberVerified = false;
        // On success the phone and code are handed to the activity, and the code is remembered as
        // verified before Next is re-evaluated.
        LoginServieImpl.checkSmsCode(phoneNumber, codeNumber, new AyResponseCallback<String>() {
            @Override
            public void onFail(ApiException e) {
                hideProgress();
                binding.codeWarning.setVisibility(View.VISIBLE);
                setWarningInfo(binding.codeWarning, e.message);
                codeNumberVerified = false;
            }

            @Override
            public void onSuccess(String s) {
                hideProgress();
                RegisterActivity activity = (RegisterActivity) getContext();
                if (activity != null) {
                    activity.setPhoneNumber(phoneNumber);
                    activity.setCodeNumber(codeNumber);
                }
                codeNumberVerified = true;
                lastVerifiedCode = codeNumber;
                binding.codeWarning.setVisibility(View.GONE);
                responseSubmitState();
            }
        });
    }

    private void onCodeClearClick(View view) {
        binding.codeEdit.setText("");
    }

    private void onPhoneClearClick(View view) {
        binding.phoneEdit.setText("");
    }

    // 输入事件，获得焦点、变动中、失去焦点
    private void onCodeFocusChanged(View view, boolean hasFocus) {
        if (hasFocus && !TextUtils.isEmpty(codeNumber)) {
            binding.codeDelete.setVisibility(View.VISIBLE);
        } else {
            binding.codeDelete.setVisibility(View.GONE);
        }
        // 当在验证码的输入框失去焦点并且手机号码、验证码不为空则直接去验证
        if (!TextUtils.isEmpty(codeNumber) && !TextUtils.isEmpty(phoneNumber)) {
            if (!hasFocus) {
                checkSmsCode();
            }
        }
    }

    // 输入事件，获得焦点、变动中、失去焦点

    /**
     * @param text // 变动后的文本内容
     */
    private void onPhoneTextChanged(Editable text) {
        String phone = binding.phoneEdit.getPhone();
        // 当手机号码为空或者点击了获取验证码按钮之后"获取验证码"按钮被禁用
        if (TextUtils.isEmpty(phone) || phone.length() != 11) {
            binding.getCodeBtn.setEnabled(false);
        } else {
            binding.getCodeBtn.setEnabled(!isSmsCodeLoading);
        }
    }

    /**
     * Posts one tick a second later on the button's handler. updateCountdown calls back into this
     * method while time remains, so the chain ends at zero or once the fragment is hidden or its
     * view is gone.
     */
    private void checkTime() {
        if (isVisible() && binding != null) {
            binding.getCodeBtn.postDelayed(() -> {
                updateCountdown();
            }, 1000);
        }
    }

    private void updateCountdown() {
        if (binding == null) return;
        if (actionTime == 0) return;
        // The cast applies to the elapsed milliseconds before dividing; 15,400 ms elapsed gives
        // 15400 / 1000 = 15, so 45 seconds remain, and at 60,000 ms the result is 0, which resets
        // the button.
        int leftSeconds = 60 - (int) (System.currentTimeMillis() - actionTime) / 1000;
        if (leftSeconds > 0) {
            String resourceString = AppResourceUtils.getResourceString(R.string.qy_login_request);
            binding.getCodeBtn.setText(String.format(resourceString, leftSeconds));

            checkTime();

            // Re-asserted on every tick so a phone edit in between cannot leave the button
            // enabled.
            isSmsCodeLoading = true;
            binding.getCodeBtn.setEnabled(false);
        } else {
            String getCode = AppResourceUtils.getResourceString(R.string.qy_resource_text_get_code);
            binding.getCodeBtn.setText(getCode);

            isSmsCodeLoading = false;
            binding.getCodeBtn.setEnabled(true);
        }
    }

    /**
     * The only place Next's enabled state is derived; it runs after each successful check and
     * after clearing the invite code.
     */
    private void responseSubmitState() {
        binding.nextBtn.setEnabled(phoneNumberVerified && codeNumberVerified && inviteCodeOrEntNameVerified);
    }

    /**
     * Shows informational text, such as the "code sent" notice, in the normal color; the null
     * argument means no theme is applied to the color lookup.
     */
    public void setNormalInfo(TextView view, String warningText) {
        view.setText(warningText);
        view.setTextColor(getResources().getColor(R.color.qy_login_register_warn_normal, null));
    }

    /**
     * Shows error text, such as server rejection messages, in the warning color.
     */
    public void setWarningInfo(TextView view, String warningText) {
        view.setText(warningText);
        view.setTextColor(getResources().getColor(R.color.qy_login_register_warn, null));
    }
}
