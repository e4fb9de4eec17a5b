/*
 * Runs the registration step where the user enters a real name and a password, then creates the
 * account and moves the host RegisterActivity to its completion step. onViewCreated inflates the
 * binding and calls initView, which reads the phone number from the activity, wires listeners,
 * builds the agreement link and starts fetchPasswordRules. The Next button runs a fixed chain:
 * agreement checkbox, then checkRealName(true) when the name is not yet accepted, then
 * verifyPassword, then createUser. The rule fields written by fetchPasswordRules decide both when
 * Next is enabled and how strictly verifyPassword checks the password. Async callbacks test
 * binding for null because onDestroyView clears it.
 */
package com.galveza.component_login.register;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.altano.appresource.BaseFragment2;
import com.altano.appresource.entity.PasswordRules;
import com.altano.appresource.proce.interfImpl.PasswordVerifyServiceImpl;
import com.altano.appresource.util.AppResourceUtils;
import com.altano.appresource.util.PasswordRuleUtils;
import com.altano.appresource.util.StrValidateUtils;
import com.altano.appresource.util.ToastUtil;
import com.altano.base.httplib.RetrofitManager;
import com.altano.base.httplib.callback.AyResponseCallback;
import com.altano.base.httplib.exception.ApiException;
import com.altano.base.utils.FastClickUtil;
import com.altano.base.utils.richtext.NoLineClickSpan;
import com.altano.network.HttpResponse;
import com.galveza.component_login.R;
import com.galveza.component_login.RegisterActivity;
import com.galveza.component_login.databinding.QyLoginFragmentRegisterStepSetInfoBinding;
import com.galveza.component_login.proce.interf.LoginService;
import com.galveza.component_login.proce.interfImpl.LoginServieImpl;
import com.galveza.component_login.utils.TextWatcherImpl;
import com.galveza.export.ayprivate.AyPrivateServiceUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class RegisterStepSetInfoFragment extends BaseFragment2 implements View.OnFocusChangeListener, View.OnClickListener {
    /**
     * Set in onViewCreated and cleared in onDestroyView, so callbacks that arrive later must check
     * it before touching any view.
     */
    public QyLoginFragmentRegisterStepSetInfoBinding binding;

    /**
     * Read from the host activity in initView and sent unchanged to createUser.
     */
    private String phoneNumber = "";
    /**
     * Captured from the field in checkRealName and onClick; createUser sends whatever was captured
     * last.
     */
    private String password = "";
    /**
     * Holds the last name sent to checkRealName; onClick compares it with the current field text
     * to decide whether the name must be checked again.
     */
    private String userName = "";

    /**
     * Becomes true only when fetchPasswordRules receives a nonzero ruleType; until then, or after
     * a failed fetch, any non-empty password enables Next and skips strength checks.
     */
    private boolean isNewPwd = false;
    /**
     * Only read while isNewPwd is true, as the minimum password length for enabling Next.
     */
    private int newPwdMinLength = 0;
    /**
     * Filled only for ruleType 1 and passed, together with mustContainsOneList, to
     * StrValidateUtils.isValid and to the failure tip.
     */
    private final List<String> mustContainsList = new ArrayList<>();
    private final List<String> mustContainsOneList = new ArrayList<>();

    /**
     * Fragments need a public no-argument constructor so the system can recreate them.
     */
    public RegisterStepSetInfoFragment() {

    }

    private void onNameTextChanged(Editable editable) {
        //check button state
        checkButtonState();
    }

    /**
     * Example: with rules on and newPwdMinLength 8, a 7-character password keeps Next disabled and
     * an 8-character one enables it once the name has at least one character; with rules off, one
     * character in each field is enough.
     */
    private void checkButtonState() {
        if (isNewPwd) {
            binding.nextBtn.setEnabled(binding.passwordEdit.length() >= newPwdMinLength && binding.nameEdit.length() > 0);
        } else {
            binding.nextBtn.setEnabled(binding.passwordEdit.length() > 0 && binding.nameEdit.length() > 0);
        }
    }

    /**
     * Captures both fields before the request, so later steps use the values from this moment.
     * continueRegister is true only from the Next button, which chains on to verifyPassword;
     * losing focus on the name field passes false and only updates the warning.
     */
    private void checkRealName(boolean continueRegister) {
        password = binding.passwordEdit.getText().toString();
        userName = Objects.requireNonNull(binding.nameEdit.getText()).toString();
        LoginService loginService = RetrofitManager.create(LoginService.class);
        // run on the io scheduler, deliver on the main thread
        loginService.checkRealName(userName).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new HttpResponse<String>(getActivity()) {
            @Override
            public void onErrorHandler(String errorMsg) {
                super.onErrorHandler(errorMsg);
                // The reply may arrive after the view is destroyed.
                if (binding == null) {
                    return;
                }
                // A visible warning is what onClick reads to force a fresh check on the next
                // press.
                binding.nameWarning.setVisibility(View.VISIBLE);
                binding.nameWarning.setText(errorMsg);
            }

            @Override
            public void onNextHandler(String response) {
                super.onNextHandler(response);
                if (binding == null) {
                    return;
                }
                binding.nameWarning.setVisibility(View.GONE);
                binding.nameWarning.setText("");
                if (continueRegister) {
                    verifyPassword(password);
                }
            }
        });
    }

    /**
     * Reads the invite-code flag and enterprise name from RegisterActivity and sends them with the
     * captured phone, name and password. A failure shows the server message; success switches the
     * activity to its complete status.
     */
    private void createUser() {
        showProgress();
        RegisterActivity context = (RegisterActivity) getContext();
        if (context == null) {
            return;
        }
        boolean hasInviteCode = context.isHasInviteCode();
        String entName = context.getEntName();
        LoginServieImpl.createUser(hasInviteCode,
                phoneNumber,
                entName,
                userName,
                password, new AyResponseCallback<String>() {

                    @Override
                    public void onFail(ApiException e) {
                        super.onFail(e);
                        showToast(e.message);
                        hideProgress();
                    }

                    @Override
                    public void onSuccess(String data) {
                        super.onSuccess(data);
                        hideProgress();

                        ((RegisterActivity) Objects.requireNonNull(getContext())).setStatus(RegisterActivity.StepStatus.STEP_STATUS_COMPLETE);
                    }
                });
    }

    /**
     * Besides updating Next, shows the delete icon only while the password field holds text.
     */
    private void onPasswordTextChanged(Editable editable) {
        //check button state
        checkButtonState();
        if (editable.toString().length() > 0) {
            binding.passwordDelete.setVisibility(View.VISIBLE);
        } else {
            binding.passwordDelete.setVisibility(View.GONE);
        }
    }

    public static RegisterStepSetInfoFragment getInstance() {
        return new RegisterStepSetInfoFragment();
    }

    /**
     * Must run after the binding exists; requireNonNull throws if the fragment has no activity
     * yet.
     */
    private void initView() {
        RegisterActivity activity = (RegisterActivity) getActivity();
        Objects.requireNonNull(activity);
        phoneNumber = activity.getPhoneNumber();

        binding.passwordSelect.setOnClickListener(this);
        binding.nextBtn.setOnClickListener(this);
        binding.passwordDelete.setOnClickListener(this);
        binding.nameEdit.setOnFocusChangeListener(this);
        binding.passwordEdit.setOnFocusChangeListener(this);

        binding.nameEdit.addTextChangedListener((TextWatcherImpl) this::onNameTextChanged);
        binding.passwordEdit.addTextChangedListener((TextWatcherImpl) this::onPasswordTextChanged);

        // The clickable span covers only text2: with a 5-character text1 and a 6-character text2,
        // the span runs from index 5 to 11.
        String text1 = AppResourceUtils.getResourceString(R.string.qy_login_agree);
        String text2 = AppResourceUtils.getResourceString(R.string.qy_login_user_agreement_with_symbol);
        String totalText = text1 + text2;
        int start = text1.length();
        int end = totalText.length();
        SpannableString spannableText = new SpannableString(totalText);
        NoLineClickSpan userAgreementSpan = new NoLineClickSpan(spannableText.toString(), "", 3);
        userAgreementSpan.setLineClick((widget, title, url) -> {
            // Repeated quick taps are ignored, so the agreement page opens once.
            boolean b = FastClickUtil.isFastDoubleClick();
            if (!b) {
                AyPrivateServiceUtil.navigatePrivacyPage(AppResourceUtils.getResourceString(R.string.qy_resource_user_agreement), "useragreement");
            }
        });
        spannableText.setSpan(userAgreementSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Clickable spans only receive taps when the TextView has a movement method such as
        // LinkMovementMethod.
        binding.tvAgreement.setMovementMethod(LinkMovementMethod.getInstance());
        binding.tvAgreement.setText(spannableText);

        // Started last, so the rules load while the user types; until the reply arrives, isNewPwd
        // stays false.
        fetchPasswordRules();
    }

    /**
     * 检验密码
     */
    private void verifyPassword(String password) {
        // 未开启 密码强度校验 直接创建
        if (!isNewPwd) {
            createUser();
            return;
        }
        // 前端规则校验
        boolean validPsd = StrValidateUtils.isValid(password, mustContainsList, mustContainsOneList);
        if (!validPsd) {
            ToastUtil.getInstance().showShortToast(PasswordRuleUtils.localVerifyTips(mustContainsList, mustContainsOneList));
            return;
        }
        RegisterActivity context = (RegisterActivity) getContext();
        if (context == null) {
            return;
        }
        // The enterprise id from the host activity selects which server-side rules the password is
        // checked against.
        String entId = context.getEntId();
        // 后台验证
        showProgress();
        PasswordVerifyServiceImpl.checkPassword(entId, null, password,
                new AyResponseCallback<Boolean>() {
                    @Override
                    public void onFail(ApiException e) {
                        super.onFail(e);
                        hideProgress();
                        ToastUtil.getInstance().showShortToast(e.message);
                    }

                    @Override
                    public void onSuccess(Boolean data) {
                        super.onSuccess(data);
                        hideProgress();
                        // A successful server check continues straight to account creation.
                        createUser();
                    }
                });
    }

    /**
     * 密码强度获取
     */
    public void fetchPasswordRules() {
        RegisterActivity context = (RegisterActivity) getContext();
        if (context == null) {
            return;
        }
        String entId = context.getEntId();
        showProgress();
        PasswordVerifyServiceImpl.fetchPasswordRules(entId, new AyResponseCallback<PasswordRules>() {
            @Override
            public void onFail(ApiException e) {
                super.onFail(e);
                hideProgress();
                // Falls back to the plain non-empty password check.
                isNewPwd = false;
            }

            @Override
            public void onSuccess(PasswordRules data) {
                super.onSuccess(data);
                hideProgress();
                // Progress is hidden before this check, so it is cleared even if the view is gone.
                if (binding == null) {
                    return;
                }
                int ruleType = data.getRuleType(); // 0：未开启 密码强度 1:开启密码强度

                // 未开启 密码强度 不处理
                if (ruleType == 0) {
                    return;
                }

                isNewPwd = true;
                newPwdMinLength = data.getCountLeast();
                String tips = AppResourceUtils.getResourceString(R.string.qy_resource_verify_pwd_hint);
                binding.passwordEdit.setHint(tips);

                if (ruleType == 1) {
                    // 设置提示信息
                    String hint = PasswordRuleUtils.parsePasswordTips(data);
                    binding.passwordWarning.setText(hint);
                    // 记录校验规则
                    mustContainsList.clear();
                    mustContainsOneList.clear();
                    mustContainsList.addAll(PasswordRuleUtils.parseRulesToList(data.getInvolveAll()));
                    mustContainsOneList.addAll(PasswordRuleUtils.parseRulesToList(data.getInvolveLeastOne()));
                }
            }
        });
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.password_select) {
            // True when the field is currently masked; the press then switches it to a visible
            // password and the icon to qy_login_show_pass, and the reverse when it is already
            // visible.
            boolean isShowing = binding.passwordEdit.getInputType() == (InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
            binding.passwordEdit.setInputType(isShowing ? InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT : InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
            binding.passwordSelect.setImageResource(isShowing ? R.drawable.qy_login_show_pass : R.drawable.qy_login_hide_pass);

            // change cursor position
            binding.passwordEdit.setSelection(binding.passwordEdit.length());

        } else if (v.getId() == R.id.next_btn) {
            // The agreement checkbox blocks every other step, including the name check.
            if (!binding.checkboxAgreement.isChecked()) {
                showToast("请勾选同意后再进行注册");
                return;
            }
            password = binding.passwordEdit.getText().toString();
            // With no accepted name captured for the current text, the name is checked first;
            // success carries on to verifyPassword.
            if (TextUtils.isEmpty(userName) || binding.nameWarning.getVisibility() == View.VISIBLE
                    || !userName.equals(Objects.requireNonNull(binding.nameEdit.getText()).toString())) {
                checkRealName(true);
                return;
            }
            // The name was already accepted for the current text, so the chain resumes at the
            // password step.
            verifyPassword(password);
        } else if (v.getId() == R.id.password_delete) {
            // Clearing the text fires onPasswordTextChanged, which hides the delete icon and
            // updates Next.
            binding.passwordEdit.setText("");
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        binding = null;
    }

    /**
     * Leaving the name field runs a check-only name lookup. Leaving the password field warns below
     * 8 characters, a fixed limit separate from newPwdMinLength, and hides the delete icon;
     * focusing it shows the icon only when it holds text.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // check user name is exist
        if (v.getId() == R.id.name_edit) {
            if (!hasFocus) {
                checkRealName(false);
            }
        }//check password length
        else if (v.getId() == R.id.password_edit) {
            String password = binding.passwordEdit.getText().toString();
            if (!hasFocus) {
                if (password.length() < 8) {
                    binding.passwordWarning.setText(AppResourceUtils.getResourceString(R.string.qy_login_password_less_than_8_letter));
                } else {
                    binding.passwordWarning.setText("");
                }
                binding.passwordDelete.setVisibility(View.INVISIBLE);
            } else {
                if (!TextUtils.isEmpty(binding.passwordEdit.getText().toString())) {
                    binding.passwordDelete.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * The binding must exist before initView, which reads from it; setContentView comes from
     * BaseFragment2.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        binding = QyLoginFragmentRegisterStepSetInfoBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        initView();
    }
}
