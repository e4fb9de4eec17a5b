/*
 * Drives the login screen, which offers a password login and an SMS-code login and switches
 * between them with a two-tab control that sets currentLoginType. onViewCreated inflates the
 * binding, reads configuration flags to show or hide the register, forgot-password, tab and
 * agreement views, and loads the cached accounts and phone numbers; register() then wires the view
 * listeners. Text watchers call responseSubmitState to enable the button. Submission may pass
 * through a captcha dialog and then goes to accountLogin or phoneLogin, and both hand the server
 * reply to onLoginResult. onLoginResult routes to second-factor verification or a forced upgrade,
 * or it fetches the user, caches it and opens either the first-password-change screen or the main
 * screen. binding is nulled in onDestroyView, so several methods that run from delayed or async
 * callbacks check it first.
 */
package com.galveza.component_login.fragment;

import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.altano.appresource.AppManager;
import com.altano.appresource.BaseFragment2;
import com.altano.appresource.entity.I18nConfig;
import com.altano.appresource.entity.User;
import com.altano.appresource.proce.interfImpl.ApiServiceImpl;
import com.altano.appresource.util.AppResourceUtils;
import com.altano.appresource.util.CleanCacheUtil;
import com.altano.appresource.util.LanguageMetaDataUtils;
import com.altano.appresource.util.ToastUtil;
import com.altano.appresource.util.ToastUtils;
import com.altano.base.cache.Cache;
import com.altano.base.httplib.RetrofitManager;
import com.altano.base.httplib.Rx;
import com.altano.base.httplib.callback.AyResponseCallback;
import com.altano.base.httplib.exception.ApiException;
import com.altano.base.utils.CollectionUtil;
import com.altano.base.utils.FastClickUtil;
import com.altano.base.utils.QYConfigUtils;
import com.altano.base.utils.richtext.NoLineClickSpan;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.galveza.captcha.bean.CaptchaBean;
import com.galveza.captcha.imp.DataCallBack;
import com.galveza.captcha.imp.OnCaptchaEventListener;
import com.galveza.captcha.imp.ResultCallBack;
import com.galveza.captcha.utils.VerifyDialogUtils;
import com.galveza.component_login.FirstChangePswActivity;
import com.galveza.component_login.LoginActivity;
import com.galveza.component_login.R;
import com.galveza.component_login.RegisterActivity;
import com.galveza.component_login.ResetPasswordActivity;
import com.galveza.component_login.databinding.QyLoginFragmentLoginBinding;
import com.galveza.component_login.proce.interf.LoginService;
import com.galveza.component_login.proce.interfImpl.LoginServieImpl;
import com.galveza.component_login.utils.DelectIconStateChangeUtil;
import com.galveza.component_login.utils.LoginCacheUtil;
import com.galveza.component_login.utils.ScheduleProcess;
import com.galveza.component_login.utils.SmsCodeVerifyUtil;
import com.galveza.component_login.utils.SoftKeyboardStateWatcher;
import com.galveza.component_login.utils.TabSelectImpl;
import com.galveza.component_login.utils.TextWatcherImpl;
import com.galveza.component_login.view.AYAutoCompleteView;
import com.galveza.component_login.view.AYAutoCompleteViewAdapter;
import com.galveza.export.ayprivate.AyPrivateServiceUtil;
import com.galveza.export.org.OrgServiceUtil;
import com.galveza.export.router.RouterServiceUtil;
import com.galveza.fontlib.IconTextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import com.hjq.language.MultiLanguages;

import dev.b3nedikt.restring.Restring;

import org.json.JSONObject;

/**
 * 登录页：账号密码登录与短信验证码登录
 */
public class LoginFragment extends BaseFragment2 {
    /**
     * Read from Cache once, when the instance is built, with a default of false. checkI18nUI uses
     * it to decide whether to fetch the language list and show the picker.
     */
    private final boolean multiLanguageEnable = Cache.get("MULTI_LANGUAGE_ENABLED", false);

    /**
     * Assigned in onViewCreated and set to null in onDestroyView. dismissAutoCompleteView,
     * showLoading, pushKeyboard, updateScrollTranslation and restoreLoginButtonText return early
     * when it is null, because they can run after the view is gone.
     */
    public QyLoginFragmentLoginBinding binding;
    /**
     * These public view fields are aliases of binding children and are assigned in initView. They
     * are only usable after initView has run.
     */
    public Button submit;
    public AYAutoCompleteView mUserName;
    public AYAutoCompleteView mPwd;
    public ViewGroup registerAndpwdLayout;
    public TextView userRegister;
    public View rlAgreement;
    public CheckBox cbAgreement;
    public TextView findPassword;
    public ImageView circle;
    public RelativeLayout login_info;
    public ImageView arrowImageView;
    public IconTextView deleteIconTextView;
    public RelativeLayout loginLayout;
    public FrameLayout loginRelativeLayout;

    private AYAutoCompleteViewAdapter mAyAutoCompleteViewAdapter;
    /**
     * Filled by LoginCacheUtil.setUpAccountData in onViewCreated. Its indexes line up with the
     * string list given to the username adapter, and onUserNameItemDelete relies on this when it
     * removes the same index from both lists.
     */
    private final List<LoginCacheUtil.LoginCacheEntity> mLoginData = new ArrayList<>();
    /**
     * Phone-number counterpart of mLoginData, filled by setUpPhoneData. register() and
     * onPhoneItemDelete take its last entry as the phone shown by default.
     */
    private final List<LoginCacheUtil.LoginCacheEntity> mPhoneNumberData = new ArrayList<>();

    /**
     * Resolved once when the fragment instance is created, not on each use. loginFailedMsg is the
     * fallback when a failed reply carries no message, updateAppMsg is the fallback for the
     * forced-upgrade page, and agreeLoginMsg is shown when the agreement box must be ticked.
     */
    public String loginFailedMsg = AppResourceUtils.getResourceString(R.string.qy_login_login_failed_try_later);
    public String updateAppMsg = AppResourceUtils.getResourceString(R.string.qy_resource_updata_app_new);
    public String agreeLoginMsg = AppResourceUtils.getResourceString(R.string.qy_login_login_after_agree);

    /**
     * Set only by switchLoginType from the tab position. accountLoginEnable requires 0 and
     * phoneLoginEnable requires 1, so only the visible mode can enable the submit button.
     */
    private int currentLoginType = 0;//0账号登录，1短信登录

    private AYAutoCompleteViewAdapter phoneNumberAdapter;
    /**
     * Time in milliseconds of the last successful code send, 0 before any send. setTimeRunnable
     * and canRefresh measure the 60-second countdown from it.
     */
    private long sendCodeTime = 0L;

    /**
     * Updated by the soft-keyboard listener just before pushKeyboard runs. updateScrollTranslation
     * reads it to choose between lifting and lowering the scroll view.
     */
    private boolean isKeyboardOpen = false;

    /**
     * Set when an SMS login request starts and cleared in both of its callbacks. onCodeTextChanged
     * can start phoneLogin on every edit, so without this flag repeated edits or taps would send
     * overlapping requests.
     */
    private boolean phoneLoginLoading = false;


    /**
     * Any change of focus on the password box, whether gained or lost, closes the open drop-downs.
     * hasFocus is not read.
     */
    private void onPwdFocusChange(View v, boolean hasFocus) {
        dismissAutoCompleteView();
    }

    /**
     * Returning true consumes the IME action so the default handling does not run. Every other
     * action returns false and keeps the default behaviour.
     */
    private boolean onUserNameEditorAction(TextView v, int actionId, KeyEvent event) {
        //用户点击软键盘上的 下一个 时切换到密码框
        if (actionId == EditorInfo.IME_ACTION_NEXT) {
            mPwd.requestFocus();
            return true;
        }
        return false;
    }

    /**
     * performClick goes through onSubmitClick, so the keyboard Done key gets the same fast-click
     * guard, agreement check and captcha step as a tap on the button.
     */
    private boolean onPwdEditorAction(TextView v, int actionId, KeyEvent event) {
        //用户点击软键盘上的 完成 时提交登录
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            submit.performClick();
            return true;
        }
        return false;
    }

    /**
     * The delete icon becomes INVISIBLE rather than GONE so the layout keeps its space. The button
     * state is then recomputed because an empty username disables account login.
     */
    private void onUserNameTextChanged(Editable s) {
        if (TextUtils.isEmpty(s.toString())) {
            deleteIconTextView.setVisibility(View.INVISIBLE);
        } else {
            deleteIconTextView.setVisibility(View.VISIBLE);
        }

        responseSubmitState();
    }

    /**
     * Same rule as the username field: the icon is hidden while the field is empty, and the submit
     * state is recomputed because the password is part of accountLoginEnable.
     */
    private void onPassTextChanged(Editable s) {
        if (TextUtils.isEmpty(s.toString())) {
            binding.passDeleteIcon.setVisibility(View.INVISIBLE);
        } else {
            binding.passDeleteIcon.setVisibility(View.VISIBLE);
        }

        responseSubmitState();
    }

    /**
     * FastClickUtil drops taps that come too soon after the previous one. Clearing the text fires
     * onPassTextChanged, which hides the icon and disables submit.
     */
    private void onPassDeleteClick(View v) {
        if (!FastClickUtil.isFastDoubleClick()) {
            binding.Pass.setText("");
            binding.Pass.requestFocus();
        }
    }

    /**
     * Clearing the phone fires onPhoneTextChanged, which disables the send-code button because the
     * length is no longer 11.
     */
    private void onPhoneDeleteClick(View v) {
        if (!FastClickUtil.isFastDoubleClick()) {
            binding.etPhone.setText("");
            binding.etPhone.requestFocus();
        }
    }

    /**
     * Clearing the code fires onCodeTextChanged. An empty code cannot pass phoneLoginEnable, so no
     * automatic login starts.
     */
    private void onCodeDeleteClick(View v) {
        if (!FastClickUtil.isFastDoubleClick()) {
            binding.etCode.setText("");
            binding.etCode.requestFocus();
        }
    }

    /**
     * The drop-downs are closed first. The text is then cleared, which fires onUserNameTextChanged
     * to hide the icon and update the button.
     */
    private void onUserNameDeleteClick(View v) {
        if (!FastClickUtil.isFastDoubleClick()) {
            dismissAutoCompleteView();
            mUserName.setText("");
            mUserName.requestFocus();
        }
    }

    /**
     * Toggles the cached-account drop-down. To open it, the show flags are set before showDropDown
     * and the arrow turns up. A second tap goes to dismissAutoCompleteView, which clears the flags
     * and resets both arrows to down.
     */
    private void onUserNameArrowClick(View v) {
        if (!FastClickUtil.isFastDoubleClick()) {
            if (!mUserName.isPopupShowing()) {
                mUserName.isAvailableShow(true);
                mUserName.setPopupShownStatus(true);
                mUserName.showDropDown();
                arrowImageView.setImageResource(R.drawable.qy_login_arrow_up);
            } else {
                dismissAutoCompleteView();
            }
        }
    }

    /**
     * Phone-field version of the arrow toggle, using the same flags and the phone arrow icon.
     */
    private void onPhoneArrowClick(View v) {
        if (!FastClickUtil.isFastDoubleClick()) {
            if (!binding.etPhone.isPopupShowing()) {
                binding.etPhone.isAvailableShow(true);
                binding.etPhone.setPopupShownStatus(true);
                binding.etPhone.showDropDown();
                binding.phoneArrow.setImageResource(R.drawable.qy_login_arrow_up);
            } else {
                dismissAutoCompleteView();
            }
        }
    }

    /**
     * Closes the drop-downs before leaving, so none is still showing when the user comes back.
     */
    private void onRegisterClick(View v) {
        if (!FastClickUtil.isFastDoubleClick()) {
            dismissAutoCompleteView();
            startActivity(new Intent(getActivity(), RegisterActivity.class));
        }
    }

    /**
     * Runs in two modes. With a null callBack it is a direct login: loading shows at once and
     * failures go to loginFail. With a callBack it is called from the captcha dialog's
     * startVerify, sliderParamsForCaptcha travel with the request, and the outcome is reported to
     * the dialog first. The credentials are sent to loginV2 along with the fixed "pwd" and "RSA"
     * arguments.
     */
    private void accountLogin(@Nullable ResultCallBack callBack, @Nullable JSONObject sliderParamsForCaptcha) {
        String mUser = mUserName.getText().toString();
        String mPass = Objects.requireNonNull(mPwd.getText()).toString();
        // Submit stays disabled until a path re-enables it: loginFail, the second-factor branch,
        // the first-password-change branch or the captcha cancel handler.
        submit.setEnabled(false);
        if (callBack == null) {
            showLoading(true);
        }
        LoginServieImpl.loginV2(mUser, mPass, "pwd", "RSA", sliderParamsForCaptcha, new AyResponseCallback<com.alibaba.fastjson.JSONObject>() {
            @Override
            public void onFail(ApiException apiException) {
                super.onFail(apiException);
                // In captcha mode a request failure is reported to the dialog as a failed
                // verification, not as a toast through loginFail.
                if (callBack != null) {
                    callBack.onFailed(getString(R.string.qy_resourse_verify_failed));
                } else {
                    loginFail(apiException.message);
                }
            }

            @Override
            public void onSuccess(com.alibaba.fastjson.JSONObject data) {
                super.onSuccess(data);
                int code = data.getIntValue("code");
                if (callBack != null) {
                    // In captcha mode, codes 11000 through 11003 count as a rejected captcha: the
                    // dialog is told that verification failed, and for 11003 the server msg is
                    // also shown as a toast. Any other code, including a login error, counts as a
                    // passed captcha and continues to onLoginResult.
                    if (code >= 11000 && code <= 11003) {
                        if (code == 11003) {
                            ToastUtil.getInstance().showShortToast(data.getString("msg"));
                        }
                        callBack.onFailed(getString(R.string.qy_resourse_verify_failed));
                    } else {
                        callBack.onSuccess(getString(R.string.qy_resourse_verify_success));
                        showLoading(true);
                        // The reply is handled on the main looper after 0 ms when the cached
                        // verifyType is "char" and after 1000 ms for any other type. The loading
                        // indicator is shown in the meantime.
                        new Handler(Looper.getMainLooper()).postDelayed(() -> onLoginResult(data, mUser, mPass), Cache.get("verifyType").equals("char") ? 0 : 1000);
                    }
                } else {
                    onLoginResult(data, mUser, mPass);
                }
            }
        });
    }

    /**
     * Example: in mode 0, username "a" with an empty password gives false, and adding any password
     * character gives true. In mode 1 the result is always false.
     */
    private boolean accountLoginEnable() {
        boolean isUserNameEmpty = TextUtils.isEmpty(mUserName.getText().toString());
        boolean isPasswordFilled = !TextUtils.isEmpty(Objects.requireNonNull(binding.Pass.getText()).toString());
        return currentLoginType == 0 && !isUserNameEmpty && isPasswordFilled;
    }

    private void onLoginCardClick(View v) {
        dismissAutoCompleteView();
    }


    /**
     * Reposts setTimeRunnable every 500 ms while fewer than 60000 ms have passed since
     * sendCodeTime. Once 60 s have passed nothing is posted, so the countdown stops by itself.
     */
    private void canRefresh() {
        long sendCodeShowTime = System.currentTimeMillis() - sendCodeTime;
        if (sendCodeShowTime < 60000L) {
            binding.tvCode.postDelayed(setTimeRunnable, 500L);
        }
    }

    /**
     * When enabled, the language list is fetched asynchronously into LanguageMetaDataUtils, the
     * picker shows the current language name, and tapping it opens the selection menu. When
     * disabled, the picker is removed from the layout with GONE.
     */
    private void checkI18nUI() {
        if (multiLanguageEnable) {
            getI18nConfigList();
            binding.loginChooseLanguageLayout.setVisibility(View.VISIBLE);
            String currentLang = LanguageMetaDataUtils.getCurrentLang();
            binding.loginChooseLanguageCurrentNameTv.setText(currentLang);
            binding.loginChooseLanguageLayout.setOnClickListener(v -> showLanguageMenu(v));

        } else {
            binding.loginChooseLanguageLayout.setVisibility(View.GONE);
        }
    }

    /**
     * The card gets the transparent background only when no login_bg_key is cached and
     * isCustomLoginImage is false. Every other combination gets the alpha background.
     */
    private void config() {
        String loginBgKey = Cache.get("login_bg_key", "");
        if (TextUtils.isEmpty(loginBgKey)) {
            if (!isCustomLoginImage()) {
                binding.llLoginCard.setBackgroundResource(R.drawable.qy_login_login_background_tran);
            } else {
                binding.llLoginCard.setBackgroundResource(R.drawable.qy_login_login_background_alpha);
            }
        } else {
            binding.llLoginCard.setBackgroundResource(R.drawable.qy_login_login_background_alpha);
        }

        // Tab index 0 is account login and index 1 is SMS login. The indexes match the
        // currentLoginType values that switchLoginType stores. Both entities return 0 for their
        // icons and carry only titles.
        ArrayList<CustomTabEntity> datas = new ArrayList<>();
        CustomTabEntity accountLogin = new CustomTabEntity() {
            @Override
            public String getTabTitle() {
                return AppResourceUtils.getResourceString(R.string.qy_login_account_login);
            }

            @Override
            public int getTabSelectedIcon() {
                return 0;
            }

            @Override
            public int getTabUnselectedIcon() {
                return 0;
            }
        };
        CustomTabEntity codeLogin = new CustomTabEntity() {
            @Override
            public String getTabTitle() {
                return AppResourceUtils.getResourceString(R.string.qy_login_message_login);
            }

            @Override
            public int getTabSelectedIcon() {
                return 0;
            }

            @Override
            public int getTabUnselectedIcon() {
                return 0;
            }
        };

        datas.add(accountLogin);
        datas.add(codeLogin);

        // Selecting a tab passes its position straight to switchLoginType.
        binding.tab.setTabData(datas);
        binding.tab.setOnTabSelectListener((TabSelectImpl) position -> switchLoginType(position));

        // Tab 1 starts at 16, the size switchLoginType gives the unselected tab. Both titles may
        // wrap onto several lines and are centred.
        binding.tab.getTitleView(1).setTextSize(16);
        binding.tab.getTitleView(0).setSingleLine(false);
        binding.tab.getTitleView(0).setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        binding.tab.getTitleView(1).setSingleLine(false);
        binding.tab.getTitleView(1).setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
    }


    /**
     * Only called when at least two accounts are cached. The same cacheData list is passed to the
     * adapter and to the delete handler, which removes entries from it and from mLoginData at the
     * same index and then notifies the adapter.
     */
    private void configAutoCompleteView() {
        List<String> cacheData = LoginCacheUtil.getCacheValue(mLoginData);
        mAyAutoCompleteViewAdapter = new AYAutoCompleteViewAdapter(mUserName.getContext(), cacheData);
        mUserName.setAdapter(mAyAutoCompleteViewAdapter);

        // Places the drop-down 4 pixels below the field.
        mUserName.setDropDownVerticalOffset(4);

        mUserName.setOnItemClickListener((parent, view, position, id) -> onUserNameItemClick(parent, view, position, id));
        mAyAutoCompleteViewAdapter.setOnItemDeleteListener(position -> onUserNameItemDelete(cacheData, position));
    }

    /**
     * Phone-field counterpart of configAutoCompleteView. It is only called with at least two
     * cached numbers, and it keeps cacheData and mPhoneNumberData removed at the same index.
     */
    private void configPhoneCompleteView() {
        List<String> cacheData = LoginCacheUtil.getCacheValue(mPhoneNumberData);

        phoneNumberAdapter = new AYAutoCompleteViewAdapter(binding.etPhone.getContext(), cacheData);
        binding.etPhone.setAdapter(phoneNumberAdapter);

        binding.etPhone.setDropDownVerticalOffset(4);


        binding.etPhone.setOnItemClickListener((parent, view, position, id) -> onPhoneItemClick(parent, view, position, id));
        phoneNumberAdapter.setOnItemDeleteListener(position -> onPhoneItemDelete(cacheData, position));
    }

    /**
     * The chosen I18nConfig is passed to updateCurrentLanguage.
     */
    private void showLanguageMenu(View v) {
        LanguageMetaDataUtils.showSelectMenu(getActivity(), data -> updateCurrentLanguage(data));
    }

    /**
     * Checked shows the password in plain text and unchecked masks it. The cursor is then moved to
     * the end so the switch leaves it after the last character.
     */
    private void onPasswordVisibilityChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            binding.Pass.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
            binding.Pass.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
        binding.Pass.setSelection(binding.Pass.getText().length());
    }

    /**
     * Closes both drop-downs, clears their show flags and resets both arrows to point down. It is
     * called from clicks, lifecycle, the keyboard watcher and tab switches, so it returns when
     * binding is null and prints and swallows any exception.
     */
    private void dismissAutoCompleteView() {
        if (binding == null) return;
        try {
            if (mUserName.isPopupShowing()) {
                mUserName.dismissDropDown();
            }
            mUserName.isAvailableShow(false);
            mUserName.setPopupShownStatus(false);
            arrowImageView.setImageResource(R.drawable.qy_login_arrow_down);
            if (binding.etPhone.isPopupShowing()) {
                binding.etPhone.dismissDropDown();
            }
            binding.etPhone.isAvailableShow(false);
            binding.etPhone.setPopupShownStatus(false);
            binding.phoneArrow.setImageResource(R.drawable.qy_login_arrow_down);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the fields of the chosen mode and removes the other mode's fields with GONE. The
     * selected tab title is set to 20 and the other to 16. Submit is recomputed because both
     * enable checks depend on currentLoginType.
     */
    private void switchLoginType(int position) {
        currentLoginType = position;
        if (currentLoginType == 0) {
            // 账号登录
            binding.loginUserNameLayout.setVisibility(View.VISIBLE);
            binding.loginPasswordLayout.setVisibility(View.VISIBLE);
            binding.loginPhone.setVisibility(View.GONE);
            binding.loginCode.setVisibility(View.GONE);
            binding.tab.getTitleView(0).setTextSize(20);
            binding.tab.getTitleView(1).setTextSize(16);
        } else {
            // 短信登录
            binding.loginUserNameLayout.setVisibility(View.GONE);
            binding.loginPasswordLayout.setVisibility(View.GONE);
            binding.loginPhone.setVisibility(View.VISIBLE);
            binding.loginCode.setVisibility(View.VISIBLE);
            binding.tab.getTitleView(0).setTextSize(16);
            binding.tab.getTitleView(1).setTextSize(20);
        }
        responseSubmitState();
        dismissAutoCompleteView();
    }

    /**
     * Focus moves to the code field first. The phone number is captured when the user taps, so the
     * captcha request and the SMS request use the same number even if the field changes while the
     * dialog is open.
     */
    private void onSendCodeClick(View v) {
        binding.etCode.requestFocus();
        // When enableVerify is cached as true, a captcha dialog of the cached verifyType (default
        // "char") opens. It loads its image through loadPic, and the user's answer arrives in
        // startVerify, which sends the code request with the dialog callback.
        boolean needVerify = Cache.get("enableVerify", false);
        if (needVerify) {
            String type = Cache.get("verifyType", "char");
            String phone = binding.etPhone.getText().toString();
            OnCaptchaEventListener onCaptchaEventListener = new OnCaptchaEventListener() {
                @Override
                public void loadPic(@NonNull DataCallBack dataCallBack) {
                    // The captcha is fetched for the phone number. A reply counts only when status
                    // is 200, code is 1000000 and the parsed result has a non-null identify.
                    // Otherwise the dialog receives null, and a non-success reply also shows the
                    // server msg.
                    Rx.req(RetrofitManager.create(LoginService.class).getCaptchaData(type, phone)).subscribe(new AyResponseCallback<String>() {
                        @Override
                        public void onFail(ApiException e) {
                            super.onFail(e);
                            dataCallBack.callbackData(null);
                        }

                        @Override
                        public void onSuccess(String response) {
                            super.onSuccess(response);
                            com.alibaba.fastjson.JSONObject jsonObject = JSON.parseObject(response);
                            int status = jsonObject.getIntValue("status");
                            if (status == 200 && jsonObject.getIntValue("code") == 1000000) {
                                CaptchaBean result = JSON.parseObject(jsonObject.getString("result"), CaptchaBean.class);
                                dataCallBack.callbackData(result != null && result.getIdentify() != null ? result : null);
                            } else {
                                ToastUtils.showToast(getActivity(), jsonObject.getString("msg"));
                                dataCallBack.callbackData(null);
                            }
                        }
                    });
                }

                @Override
                public void startVerify(@NonNull ResultCallBack resultCallBack, @NonNull JSONObject jsonObject) {
                    requestSmsCode(resultCallBack, jsonObject);
                }

                // Cancel does nothing here because the send-code button has not been disabled when
                // the dialog opens; requestSmsCode disables it only after verification starts.
                @Override
                public void cancel(@NonNull Dialog dialog) {

                }
            };
            VerifyDialogUtils.INSTANCE.startVerifyDialog(getActivity(), type, onCaptchaEventListener);
        } else {
            requestSmsCode(null, null);
        }
    }

    /**
     * Only the success callback is overridden. A failed fetch leaves the stored language data
     * unchanged.
     */
    private void getI18nConfigList() {
        ApiServiceImpl.getI18nConfigList(new AyResponseCallback<List<I18nConfig>>() {
            @Override
            public void onSuccess(List<I18nConfig> i18nConfigs) {
                super.onSuccess(i18nConfigs);
                LanguageMetaDataUtils.setMultiLanguageData(i18nConfigs);
            }
        });
    }

    /**
     * Picking a suggestion only closes the drop-downs. The fast-click guard skips taps that come
     * too close together.
     */
    private void onUserNameItemClick(AdapterView<?> parent, View view,
                                     int position, long id) {
        if (!FastClickUtil.isFastDoubleClick()) {
            dismissAutoCompleteView();
        }
    }

    /**
     * Every edit of the code re-checks the login conditions. As soon as the phone and code are
     * valid in SMS mode, login starts without a tap.
     */
    private void onCodeTextChanged(Editable s) {
        responseSubmitState();

        // When the agreement is required and unchecked, each qualifying edit shows agreeLoginMsg
        // instead of logging in. A duplicate start while a request is running is stopped by
        // phoneLoginLoading.
        if (phoneLoginEnable()) {
            if (!QYConfigUtils.needUserAgreement() || binding.checkboxAgreement.isChecked()) {
                phoneLogin();
            } else {
                showToast(agreeLoginMsg);
            }
        }

        // Unlike the other fields, the code delete icon uses GONE when the field is empty.
        if (!TextUtils.isEmpty(s.toString())) {
            binding.codeDeleteIcon.setVisibility(View.VISIBLE);
        } else {
            binding.codeDeleteIcon.setVisibility(View.GONE);
        }
    }


    /**
     * Must run before register() and everything else in onViewCreated that reads the alias fields.
     * It ends with config(), which builds the background and the tabs.
     */
    private void initView() {
        mUserName = binding.cardNumAuto;
        mPwd = binding.Pass;
        submit = binding.login;
        registerAndpwdLayout = binding.loginRegisterPwdLayout;
        userRegister = binding.userRegister;
        cbAgreement = binding.checkboxAgreement;
        rlAgreement = binding.rlAgreement;
        findPassword = binding.findPassword;
        circle = binding.circle;
        login_info = binding.loginInfo;
        arrowImageView = binding.loginArrowIcon;
        deleteIconTextView = binding.loginDeleteIcon;
        loginLayout = binding.fragmentLoginLayout;
        loginRelativeLayout = binding.fragmentLoginRelativeLayout;

        config();
    }


    /**
     * Returns true only when the "custom-login-image" component is non-empty and
     * Boolean.parseBoolean accepts it, which means "true" in any letter case. Missing or other
     * text gives false.
     */
    public static Boolean isCustomLoginImage() {
        if (!TextUtils.isEmpty(QYConfigUtils.getComponent("custom-login-image"))) {
            return Boolean.parseBoolean(QYConfigUtils.getComponent("custom-login-image"));
        }
        return false;
    }

    /**
     * The position must be within mLoginData. If the deleted entry is the remembered login name,
     * that key is removed. The entry is then removed from both lists at the same index and the
     * account cache is updated. Example: with [a, b] and index 0 deleted, the list becomes [b],
     * "b" becomes the login name and the field shows "b".
     */
    private void onUserNameItemDelete(List<String> cacheData, int position) {
        if (position != -1 && position < mLoginData.size()) {
            String loginName = Cache.get("CacheKey_login_name", "");
            if (!TextUtils.isEmpty(loginName)) {
                if (loginName.equals(cacheData.get(position))) {
                    Cache.delete("CacheKey_login_name");
                }
            }

            mLoginData.remove(position);
            cacheData.remove(position);
            LoginCacheUtil.updateAccount(mLoginData);
        }

        // With no accounts left, both the remembered name and the account cache key are cleared.
        // Otherwise the first remaining entry becomes the remembered name.
        if (mLoginData.isEmpty()) {
            Cache.delete("CacheKey_login_name");
            Cache.delete("CacheKey_login_account");
        } else {
            Cache.put("CacheKey_login_name", cacheData.get(0));
        }

        // The field is reset to the remembered name, which is empty after the last account is
        // deleted, and the cursor is placed at the end.
        String content = Cache.get("CacheKey_login_name", "");
        mUserName.setText(content);
        mUserName.setSelection(content.length());

        // The arrow stays visible while at least one account remains.
        arrowImageView.setVisibility(mLoginData.isEmpty() ? View.GONE : View.VISIBLE);
        dismissAutoCompleteView();
        mAyAutoCompleteViewAdapter.notifyDataSetChanged();
    }


    /**
     * The send-code button is enabled exactly when the phone field holds 11 characters. The length
     * counts characters, not digits. Example: 10 characters disable it and 11 enable it.
     */
    private void onPhoneTextChanged(Editable s) {
        responseSubmitState();

        boolean enable = !TextUtils.isEmpty(Objects.requireNonNull(binding.etPhone.getText()).toString()) && binding.etPhone.getText().length() == 11;
        binding.tvCode.setEnabled(enable);

        if (!TextUtils.isEmpty(s.toString())) {
            binding.phoneDeleteIcon.setVisibility(View.VISIBLE);
        } else {
            binding.phoneDeleteIcon.setVisibility(View.INVISIBLE);
        }
    }

    private void onPhoneItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (!FastClickUtil.isFastDoubleClick()) {
            dismissAutoCompleteView();
        }
    }

    /**
     * Runs 250 ms after the loading indicator starts hiding, which can be after the view is
     * destroyed, so a null binding is skipped.
     */
    private void restoreLoginButtonText() {
        if (binding != null)
            binding.login.setText(R.string.qy_login_login);
    }

    /**
     * Every login failure path ends here. It hides loading, clears the shared cache and the cached
     * organisation structure, shows the message with duration argument 4, and re-enables submit.
     */
    private void loginFail(String message) {
        showLoading(false);

        CleanCacheUtil.clearShareCache(getActivity());
        OrgServiceUtil.getOrgStructureService().cleanCacheOrg();

        ToastUtils.showToast(getActivity(), message, 4);
        submit.setEnabled(true);
    }

    /**
     * The position must be within mPhoneNumberData. A matching remembered login name is forgotten,
     * and the number is removed from both lists at the same index and saved with updatePhone.
     */
    private void onPhoneItemDelete(List<String> cacheData, int position) {
        if (position != -1 && position < mPhoneNumberData.size()) {
            String loginName = Cache.get("CacheKey_login_name", "");
            if (!TextUtils.isEmpty(loginName) && loginName.equals(cacheData.get(position))) {
                Cache.delete("CacheKey_login_name");
            }

            mPhoneNumberData.remove(position);
            cacheData.remove(position);
            LoginCacheUtil.updatePhone(mPhoneNumberData);
        }

        // When no number is left, the arrow is hidden. When one is left, the arrow is also hidden,
        // matching the rule in onViewCreated that a drop-down needs two entries. In both non-empty
        // cases the remembered name becomes the first remaining entry, but only if that key still
        // exists.
        if (mPhoneNumberData.isEmpty()) {
            binding.phoneArrow.setVisibility(View.GONE);
            dismissAutoCompleteView();
        } else {
            if (mPhoneNumberData.size() == 1) {
                if (Cache.contains("CacheKey_login_name")) {
                    Cache.put("CacheKey_login_name", cacheData.get(0));
                }
                binding.phoneArrow.setVisibility(View.GONE);
            } else {
                if (Cache.contains("CacheKey_login_name")) {
                    Cache.put("CacheKey_login_name", cacheData.get(0));
                }
            }
        }

        // The field then shows the last remaining number, as register() does at startup. Example:
        // deleting index 1 from [p1, p2, p3] leaves [p1, p3] and shows p3.
        if (!CollectionUtil.isEmpty(mPhoneNumberData)) {
            String phoneNumber = mPhoneNumberData.get(mPhoneNumberData.size() - 1).getValue();
            binding.etPhone.setText(phoneNumber);
            binding.etPhone.setSelection(phoneNumber.length());
            binding.phoneDeleteIcon.setVisibility(View.VISIBLE);
        }

        dismissAutoCompleteView();
        phoneNumberAdapter.notifyDataSetChanged();
    }

    /**
     * Same parsing rule as isCustomLoginImage, for "need-code-login". When it is false the tab is
     * GONE, so only account login is available.
     */
    public static Boolean needCodeLogin() {
        if (!TextUtils.isEmpty(QYConfigUtils.getComponent("need-code-login"))) {
            return Boolean.parseBoolean(QYConfigUtils.getComponent("need-code-login"));
        }
        return false;
    }

    /**
     * A null reply fails with loginFailedMsg. Status 200 with code 1000000 and a result object
     * either goes to second-factor verification or fetches user info. Status 2101 opens the
     * forced-upgrade page. Any other combination fails with the server msg or the default. mPass
     * is null for an SMS login.
     */
    private void onLoginResult(com.alibaba.fastjson.JSONObject data, String mUser, String mPass) {
        int status = 0;
        int code = 0;
        String msg = null;
        if (data != null) {
            status = data.getIntValue("status");
            code = data.getIntValue("code");
            msg = data.getString("msg");
        } else {
            loginFail(loginFailedMsg);
            return;
        }
        // Success needs both values. Example: status 200 with code 1000001 falls to the final else
        // and fails.
        if (status == 200 && code == 1000000) {
            com.alibaba.fastjson.JSONObject json = data.getJSONObject("result");
            if (json != null) {
                //是否需要二次验证
                boolean needVerifyTwo = json.getBooleanValue("needVerifyTwo");
                String userId = json.getString("userId");
                // When the reply has no userId, the typed login name is sent as loginId instead.
                if (TextUtils.isEmpty(userId))
                    userId = mUser;
                // This branch does not pass through loginFail, so it hides loading and re-enables
                // submit itself before navigating.
                if (needVerifyTwo) {
                    showLoading(false);
                    submit.setEnabled(true);
                    String oauthCode = json.getString("oauthCode");
                    // Opens the verification route for a result with request code 512, passing the
                    // id, the typed name and the oauthCode from the reply.
                    ARouter.getInstance()
                            .build("/login/vertification")
                            .withString("loginId", userId)
                            .withString("loginName", mUser)
                            .withString("oauthCode", oauthCode)
                            .navigation(getActivity(), 512);
                } else {
                    final String mUserj = mUser;
                    final String mPassJ = mPass;

                    // The login reply is only a token step; the user record comes from this second
                    // request. Any failure of this request ends in loginFail with the default
                    // message.
                    LoginServieImpl.loginUserInfo(new AyResponseCallback<com.alibaba.fastjson.JSONObject>() {
                        @Override
                        public void onFail(ApiException apiException) {
                            super.onFail(apiException);
                            loginFail(loginFailedMsg);
                        }

                        @Override
                        public void onSuccess(com.alibaba.fastjson.JSONObject t) {
                            super.onSuccess(t);
                            showLoading(false);
                            if (t != null) {
                                // On success the login name, the double-check flag, the user
                                // object and its ids are cached before anything is navigated.
                                User user = t.getObject("result", User.class);
                                if (user != null) {
                                    user.setLoginName(mUserj);
                                    Cache.put("CacheKey_login_name", mUserj);
                                    Cache.put("CacheKey_login_double_check_status", true);
                                    Cache.put("CacheKey_USER", user);
                                    Cache.put("CacheKey_USER_ID", user.getUserId());
                                    Cache.put("CacheKey_USER_ENT_ID", user.getEntId());
                                    Cache.put("CacheKey_login_userid", user.getUserId());

                                    //write cache login info
                                    User cacheUser = Cache.get("CacheKey_USER");
                                    // The user just stored is read back. If it is null the method
                                    // stops before caching history or navigating, and loading is
                                    // already hidden.
                                    if (cacheUser == null) {
                                        return;
                                    }

                                    //短信登录时额外缓存手机号
                                    if (mPassJ == null) {
                                        LoginCacheUtil.cachePhone(mUserj);
                                    }
                                    // For an SMS login mUserj is the phone number passed by
                                    // phoneLogin, so it is cached both as a phone entry and as an
                                    // account entry.
                                    LoginCacheUtil.cacheAccount(mUserj);

                                    // A user who must change the password first goes to that
                                    // screen with submit re-enabled, and this screen stays in
                                    // place.
                                    if (user.isFirstPswChange()) {
                                        startActivity(new Intent(getActivity(), FirstChangePswActivity.class));
                                        submit.setEnabled(true);
                                    } else {
                                        Bundle arguments = getArguments();
                                        // The "extraInfo" fragment argument is forwarded when
                                        // present, and null otherwise, before this screen
                                        // finishes.
                                        RouterServiceUtil.jumpToMainActivity(true, arguments != null ? arguments.getString("extraInfo") : null);
                                        finish();
                                    }
                                } else {
                                    loginFail(TextUtils.isEmpty(t.getString("msg")) ? loginFailedMsg : t.getString("msg"));
                                }
                            } else {
                                loginFail(loginFailedMsg);
                            }
                        }
                    });
                }
            } else {
                loginFail(TextUtils.isEmpty(data.getString("msg")) ? loginFailedMsg : data.getString("msg"));
            }
        } else if (status == 2101) {
            // The server msg is used as the upgrade text when present, and updateAppMsg otherwise.
            String appUpdate = TextUtils.isEmpty(msg) ? updateAppMsg : msg;
            ARouter.getInstance()
                    .build("/anyuan_android/AppForcedUpgradeActivity")
                    .withString("app_forced_upgrade_msg", appUpdate)
                    .navigation();
        } else {
            loginFail(TextUtils.isEmpty(msg) ? loginFailedMsg : msg);
        }
    }

    /**
     * The scroll view is only lifted when the keyboard is open and it rests at 0, and only lowered
     * when the keyboard is closed and it rests exactly at translationDistance. A view caught
     * mid-animation matches neither case and is left alone.
     */
    private void updateScrollTranslation(ObjectAnimator objectAnimator, float translationDistance) {
        if (binding == null) return;
        float transitionY = binding.scroll.getTranslationY();
        if (isKeyboardOpen) {
            if (transitionY == 0) {
                objectAnimator.start();
            }
        } else {
            if (transitionY == translationDistance) {
                objectAnimator.reverse();
            }
        }
    }

    /**
     * Sends the phone and code to smsLogin. A reply goes to onLoginResult with the phone as the
     * user and a null password, and a failure goes to loginFail with the exception message.
     */
    private void phoneLogin() {
        // 添加 loading 防止双击
        if (phoneLoginLoading) return;
        // The guard flag is set before any view work and cleared in both callbacks before their
        // handling, so a new attempt can start after any outcome.
        phoneLoginLoading = true;

        String mPhone = Objects.requireNonNull(binding.etPhone.getText()).toString();
        String mCode = Objects.requireNonNull(binding.etCode.getText()).toString();
        submit.setEnabled(false);
        showLoading(true);
        LoginServieImpl.smsLogin(mPhone, mCode, new AyResponseCallback<com.alibaba.fastjson.JSONObject>() {
            @Override
            public void onFail(ApiException apiException) {
                super.onFail(apiException);
                phoneLoginLoading = false;
                loginFail(apiException.message);
            }

            @Override
            public void onSuccess(com.alibaba.fastjson.JSONObject t) {
                super.onSuccess(t);
                phoneLoginLoading = false;
                onLoginResult(t, mPhone, null);
            }
        });
    }

    /**
     * All three must hold: SMS mode, exactly 11 characters in the phone field, and a code accepted
     * by SmsCodeVerifyUtil.codeRegexLimit. Example: a 10-character phone fails whatever the code.
     */
    private boolean phoneLoginEnable() {
        boolean phoneOk = !TextUtils.isEmpty(Objects.requireNonNull(binding.etPhone.getText()).toString()) && binding.etPhone.getText().length() == 11;
        boolean codeOk = SmsCodeVerifyUtil.codeRegexLimit(Objects.requireNonNull(binding.etCode.getText()).toString());
        return currentLoginType == 1 && phoneOk && codeOk;
    }

    /**
     * Builds a new 300 ms animator on each call and leaves the direction decision to
     * updateScrollTranslation, run through ScheduleProcess.observer. Errors from reading positions
     * are printed and swallowed.
     */
    private void pushKeyboard() {
        if (binding == null) return;
        try {
            // Lifts the scroll view by the logo's bottom plus the scroll view's top. Example: a
            // circle bottom of 300 and a scroll top of 100 give -400, so the content moves 400
            // pixels up.
            float translationDistance = -((float) binding.circle.getBottom() + binding.scroll.getTop());
            ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(binding.scroll, View.TRANSLATION_Y, 0f, translationDistance);
            objectAnimator.setDuration(300);

            ScheduleProcess.observer(() -> {
                updateScrollTranslation(objectAnimator, translationDistance);
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onLoginLayoutClick(View v) {
        if (!FastClickUtil.isFastDoubleClick()) {
            dismissAutoCompleteView();
        }
    }


    /**
     * Always recreates the page, because it passes true.
     */
    private void reCreatePages() {
        reCreatePages(true);
    }


    /**
     * Drives the send-code button's countdown. It computes the seconds left, shows them and keeps
     * rescheduling itself through canRefresh, and at zero it restores the original label and
     * enables the button.
     */
    private final Runnable setTimeRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                // Whole seconds elapsed, using integer division. Example: after 12.7 s this gives
                // 12, leaving 48 to display.
                long currentTimeMillis = (System.currentTimeMillis() - sendCodeTime) / 1000L;
                long lastTime = 60L - currentTimeMillis;

                // At 60 s or more elapsed, lastTime drops below 1, so the label returns to the
                // get-code text and the button is enabled again. A null binding after the view is
                // destroyed throws inside the try and is caught.
                if (lastTime < 1L) {
                    String message = AppResourceUtils.getResourceString(R.string.qy_resource_text_get_code);
                    binding.tvCode.setText(message);
                    binding.tvCode.setEnabled(true);
                } else {
                    String font = AppResourceUtils.getResourceString(R.string.qy_login_refresh_request);
                    binding.tvCode.setText(String.format(font, lastTime));
                    binding.tvCode.setEnabled(false);
                    canRefresh();
                }
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }
    };

    /**
     * Wires the listeners, restores the remembered login name and the last cached phone, builds
     * the agreement text and unchecks the box. It reads mPhoneNumberData, so onViewCreated loads
     * the caches before calling it.
     */
    private void register() {
        binding.llLoginCard.setOnClickListener(v -> onLoginCardClick(v));

        binding.passwordShowIcon.setOnCheckedChangeListener((buttonView, isChecked) -> {
            onPasswordVisibilityChanged(buttonView, isChecked);
        });

        binding.tvCode.setOnClickListener(v -> onSendCodeClick(v));
        binding.etCode.addTextChangedListener((TextWatcherImpl) s -> {
            onCodeTextChanged(s);
        });

        binding.etPhone.addTextChangedListener((TextWatcherImpl) s -> {
            onPhoneTextChanged(s);
        });

        // Opening and closing the keyboard both close the drop-downs, record the state and then
        // call pushKeyboard. The flag is set before the call because updateScrollTranslation reads
        // it.
        SoftKeyboardStateWatcher softKeyboardStateWatcher = new SoftKeyboardStateWatcher(loginLayout, getActivity());
        softKeyboardStateWatcher.addSoftKeyboardStateListener(new SoftKeyboardStateWatcher.SoftKeyboardStateListener() {
            @Override
            public void onSoftKeyboardOpened(int keyboardHeightInPx) {
                dismissAutoCompleteView();
                isKeyboardOpen = true;
                pushKeyboard();
            }

            @Override
            public void onSoftKeyboardClosed() {
                dismissAutoCompleteView();
                isKeyboardOpen = false;
                pushKeyboard();
            }
        });

        // Taps on the page background close any open drop-down.
        loginRelativeLayout.setOnClickListener(v -> onLoginLayoutClick(v));

        submit.setOnClickListener(v -> onSubmitClick(v));

        findPassword.setOnClickListener(v -> onFindPasswordClick(v));

        mUserName.setOnClickListener(v -> onUserNameClick(v));

        mPwd.setOnClickListener(v -> onPwdClick(v));

        mPwd.setOnFocusChangeListener((v, hasFocus) -> {
            onPwdFocusChange(v, hasFocus);
        });

        mUserName.setOnEditorActionListener((v, actionId, event) -> {
            return onUserNameEditorAction(v, actionId, event);
        });

        mPwd.setOnEditorActionListener((v, actionId, event) -> {
            return onPwdEditorAction(v, actionId, event);
        });

        mUserName.addTextChangedListener((TextWatcherImpl) s -> {
            onUserNameTextChanged(s);
        });

        // Each of the four fields is paired with its own delete icon through the util's
        // focus-based handling.
        DelectIconStateChangeUtil.changeDeleteIconStateWithFocus(mUserName, deleteIconTextView);
        DelectIconStateChangeUtil.changeDeleteIconStateWithFocus(binding.Pass, binding.passDeleteIcon);
        DelectIconStateChangeUtil.changeDeleteIconStateWithFocus(binding.etPhone, binding.phoneDeleteIcon);
        DelectIconStateChangeUtil.changeDeleteIconStateWithFocus(binding.etCode, binding.codeDeleteIcon);

        binding.Pass.addTextChangedListener((TextWatcherImpl) s -> {
            onPassTextChanged(s);
        });

        binding.passDeleteIcon.setOnClickListener(v -> onPassDeleteClick(v));

        binding.phoneDeleteIcon.setOnClickListener(v -> onPhoneDeleteClick(v));

        binding.codeDeleteIcon.setOnClickListener(v -> onCodeDeleteClick(v));

        deleteIconTextView.setOnClickListener(v -> onUserNameDeleteClick(v));

        arrowImageView.setOnClickListener(v -> onUserNameArrowClick(v));

        binding.phoneArrow.setOnClickListener(v -> onPhoneArrowClick(v));

        userRegister.setOnClickListener(v -> onRegisterClick(v));

        // The remembered name defaults to empty, which leaves the field blank and the delete icon
        // in its layout state. The cursor goes to the end and the field takes focus.
        String loginName = Cache.get("CacheKey_login_name", "");
        mUserName.setText(loginName);
        mUserName.setSelection(loginName.length());
        mUserName.requestFocus();

        if (!TextUtils.isEmpty(loginName)) {
            deleteIconTextView.setVisibility(View.VISIBLE);
        }

        // The default phone is the last cached entry.
        if (!CollectionUtil.isEmpty(mPhoneNumberData)) {
            String phoneNumber = mPhoneNumberData.get(mPhoneNumberData.size() - 1).getValue();
            binding.etPhone.setText(phoneNumber);
            binding.etPhone.setSelection(phoneNumber.length());
            binding.phoneDeleteIcon.setVisibility(View.VISIBLE);
        }

        // Builds the agree text, the user agreement link, the joining word and the privacy link,
        // separated by spaces.
        String userAgreement = AppResourceUtils.getResourceString(R.string.qy_login_agree);
        String userAgreementService = AppResourceUtils.getResourceString(R.string.qy_app_user_agreement);
        String add = AppResourceUtils.getResourceString(R.string.qy_chat_and_space);
        String userPrivacyPolicy = AppResourceUtils.getResourceString(R.string.qy_app_privacy_policy);

        SpannableString protocolUser = new SpannableString(userAgreementService);
        // Each span covers the whole of its part and opens the privacy page with its own type key,
        // "useragreement" or "privacy". Fast repeated taps are ignored.
        NoLineClickSpan userSpan = new NoLineClickSpan(protocolUser.toString(), "", 3);
        userSpan.setLineClick((nameClick, urlClick, contentClick) -> {
            if (!FastClickUtil.isFastDoubleClick()) {
                AyPrivateServiceUtil.navigatePrivacyPage(userAgreementService, "useragreement");
            }
        });
        protocolUser.setSpan(userSpan, 0, userAgreementService.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        SpannableString protocolPri = new SpannableString(userPrivacyPolicy);
        NoLineClickSpan priSpan = new NoLineClickSpan(protocolPri.toString(), "", 3);
        priSpan.setLineClick((nameClick, urlClick, contentClick) -> {
            if (!FastClickUtil.isFastDoubleClick()) {
                AyPrivateServiceUtil.navigatePrivacyPage(userPrivacyPolicy, "privacy");
            }
        });
        protocolPri.setSpan(priSpan, 0, userPrivacyPolicy.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        spannableStringBuilder.append(userAgreement);
        spannableStringBuilder.append(" ");
        spannableStringBuilder.append(protocolUser);
        spannableStringBuilder.append(" ");
        spannableStringBuilder.append(add);
        spannableStringBuilder.append(" ");
        spannableStringBuilder.append(protocolPri);

        // LinkMovementMethod is needed for the click spans in the TextView to receive taps.
        binding.tvAgreement.setMovementMethod(LinkMovementMethod.getInstance());
        binding.tvAgreement.setText(spannableStringBuilder);

        // The box starts unchecked every time register() runs, so when an agreement is required
        // the user must tick it on each visit.
        cbAgreement.setChecked(false);
    }

    /**
     * With a null callBack, progress is shown and the outcome is toasted. With a dialog callBack,
     * the outcome goes to the dialog instead. The send-code button is disabled for the request and
     * re-enabled on failure.
     */
    private void requestSmsCode(@Nullable ResultCallBack callBack, @Nullable JSONObject sliderParamsForCaptcha) {
        String phone = Objects.requireNonNull(binding.etPhone.getText()).toString();
        binding.tvCode.setEnabled(false);
        if (callBack == null)
            showProgress();
        LoginServieImpl.sendCodeForSmsLogin(phone, sliderParamsForCaptcha, new AyResponseCallback<Boolean>() {
            @Override
            public void onFail(ApiException apiException) {
                super.onFail(apiException);
                hideProgress();
                if (callBack != null) {
                    // In dialog mode an exception carrying code 200 is reported as a passed
                    // captcha, with its message or the default send-failed text toasted. Code
                    // 11003 only adds a toast before the dialog is told that verification failed.
                    if (apiException.code == 200) {
                        callBack.onSuccess(getString(R.string.qy_resourse_verify_success));
                        if (apiException.message == null) {
                            String message = AppResourceUtils.getResourceString(R.string.qy_login_message_code_send_failed);
                            ToastUtil.getInstance().showShortToast(message);
                        } else {
                            ToastUtil.getInstance().showShortToast(apiException.message);
                        }
                    } else {
                        if (apiException.code == 11003) {
                            ToastUtil.getInstance().showShortToast(apiException.message);
                        }
                        callBack.onFailed(getString(R.string.qy_resourse_verify_failed));
                    }
                } else {
                    if (apiException != null && apiException.message != null) {
                        ToastUtil.getInstance().showShortToast(apiException.message);
                    } else {
                        String message = AppResourceUtils.getResourceString(R.string.qy_login_message_code_send_failed);
                        ToastUtil.getInstance().showShortToast(message);
                    }
                }
                // The button is re-enabled only if the view still exists when the failure arrives.
                if (binding != null)
                    binding.tvCode.setEnabled(true);
            }

            @Override
            public void onSuccess(Boolean aBoolean) {
                super.onSuccess(aBoolean);
                if (aBoolean) {
                    if (callBack != null) {
                        callBack.onSuccess(getString(R.string.qy_resourse_verify_success));
                    } else {
                        String message = AppResourceUtils.getResourceString(R.string.qy_login_message_code_send_success);
                        ToastUtil.getInstance().showShortToast(message);
                    }

                    // A true result records the send time and posts setTimeRunnable at once. That
                    // disables the button and starts the 60-second countdown.
                    sendCodeTime = System.currentTimeMillis();
                    binding.tvCode.post(setTimeRunnable);
                } else {
                    String message = AppResourceUtils.getResourceString(R.string.qy_login_message_code_send_failed);
                    if (callBack != null) {
                        callBack.onFailed(getString(R.string.qy_resourse_verify_failed));
                    } else {
                        ToastUtil.getInstance().showShortToast(message);
                    }
                    binding.tvCode.setEnabled(true);
                }
                hideProgress();
            }
        });
    }

    /**
     * Both checks include the mode test, so only the active mode's fields decide whether the
     * button is enabled.
     */
    private void responseSubmitState() {
        boolean isEnable = accountLoginEnable() || phoneLoginEnable();
        binding.login.setEnabled(isEnable);
    }

    /**
     * Showing the indicator blanks the button text. Hiding it starts the fade and restores the
     * text 250 ms later through restoreLoginButtonText.
     */
    private void showLoading(boolean loading) {
        if (binding == null) return;
        try {
            if (loading) {
                binding.loading.smoothToShow();
                binding.login.setText("");
            } else {
                binding.loading.smoothToHide();
                // The delay lets the indicator fade before the label returns.
                binding.loading.postDelayed(() -> restoreLoginButtonText(), 250);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Closes the drop-downs and hides the keyboard when a view has focus. When the agreement is
     * required and unchecked, it stops with a toast. Otherwise it runs account login, optionally
     * through a captcha, or SMS login.
     */
    private void onSubmitClick(View v) {
        if (!FastClickUtil.isFastDoubleClick()) {
            dismissAutoCompleteView();
            // 隐藏输入法键盘
            if (getActivity().getCurrentFocus() != null)
                ((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);

            // needUserAgreement is checked here and in onCodeTextChanged, so neither login path
            // can start without the box ticked when the flag is on.
            if (QYConfigUtils.needUserAgreement()) {
                if (!cbAgreement.isChecked()) {
                    showToast(agreeLoginMsg);
                    return;
                }
            }

            if (currentLoginType == 0) {
                // The captcha settings come from Cache on each tap: enableVerify defaults to false
                // and verifyType to "char".
                boolean needVerify = Cache.get("enableVerify", false);
                if (needVerify) {
                    String type = Cache.get("verifyType", "char");
                    String username = mUserName.getText().toString();
                    OnCaptchaEventListener onCaptchaEventListener = new OnCaptchaEventListener() {
                        @Override
                        public void loadPic(@NonNull DataCallBack callBack) {
                            Rx.req(RetrofitManager.create(LoginService.class).getCaptchaData(type, username)).subscribe(new AyResponseCallback<String>() {
                                @Override
                                public void onFail(ApiException e) {
                                    super.onFail(e);
                                    callBack.callbackData(null);
                                }

                                @Override
                                public void onSuccess(String s) {
                                    super.onSuccess(s);
                                    com.alibaba.fastjson.JSONObject data = JSON.parseObject(s);
                                    int status = data.getIntValue("status");
                                    if (status == 200 && data.getIntValue("code") == 1000000) {
                                        CaptchaBean captchaBean = JSON.parseObject(data.getString("result"), CaptchaBean.class);
                                        callBack.callbackData(captchaBean != null && captchaBean.getIdentify() != null ? captchaBean : null);
                                    } else {
                                        ToastUtils.showToast(getActivity(), data.getString("msg"));
                                        callBack.callbackData(null);
                                    }
                                }
                            });
                        }

                        @Override
                        public void startVerify(@NonNull ResultCallBack callBack, @NonNull JSONObject sliderParamsForCaptcha) {
                            accountLogin(callBack, sliderParamsForCaptcha);
                        }

                        @Override
                        public void cancel(@NonNull Dialog dialog) {
                            // accountLogin disables submit, and in dialog mode its failures do not
                            // re-enable it, so closing the dialog restores the button.
                            submit.setEnabled(true);
                        }
                    };
                    VerifyDialogUtils.INSTANCE.startVerifyDialog(getActivity(), type, onCaptchaEventListener);
                } else {
                    accountLogin(null, null);
                }

            } else {
                phoneLogin();
            }
        }
    }

    /**
     * The chosen display name is stored and the locale is applied through MultiLanguages. The
     * label updates in every case. Only when the locale actually changed does the method show
     * progress, set the Restring locale, fetch the locale config and then recreate the pages,
     * whether that fetch succeeds or fails.
     */
    private void updateCurrentLanguage(I18nConfig i18nConfig) {
        if (getActivity() == null) return;
        LanguageMetaDataUtils.setCurrentLang(i18nConfig.getValue());
        boolean isUpdate = MultiLanguages.setAppLanguage(getActivity(), LanguageMetaDataUtils.getLocaleByKey(i18nConfig.getKey()));
        binding.loginChooseLanguageCurrentNameTv.setText(i18nConfig.getValue());
        if (isUpdate) {
            showProgress(false);
            Locale locale = MultiLanguages.getAppLanguage(getActivity());
            Restring.setLocale(locale);

            ApiServiceImpl.getLocaleConfig(locale, new AyResponseCallback<Boolean>() {
                @Override
                public void onFail(ApiException apiException) {
                    super.onFail(apiException);
                    reCreatePages();
                }

                @Override
                public void onSuccess(Boolean aBoolean) {
                    super.onSuccess(aBoolean);
                    reCreatePages();
                }
            });
        }
    }

    /**
     * The drop-downs are closed first so none is still showing when the user comes back.
     */
    private void onFindPasswordClick(View v) {
        if (!FastClickUtil.isFastDoubleClick()) {
            dismissAutoCompleteView();
            Intent intent = new Intent(getActivity(), ResetPasswordActivity.class);
            getActivity().startActivity(intent);
        }
    }

    private void onUserNameClick(View v) {
        if (!FastClickUtil.isFastDoubleClick()) {
            dismissAutoCompleteView();
        }
    }

    private void onPwdClick(View v) {
        if (!FastClickUtil.isFastDoubleClick()) {
            dismissAutoCompleteView();
        }
    }


    /**
     * Clearing binding is what the null checks in the callbacks and helpers test for.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        binding = null;
    }

    /**
     * On each return to the screen, a leftover progress dialog and any drop-down are closed.
     * Exceptions are printed and swallowed.
     */
    @Override
    public void onResume() {
        super.onResume();
        try {
            hideProgress();
            dismissAutoCompleteView();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The binding is inflated here, not in onCreateView, and passed to setContentView. initView
     * runs before the finishing check, so an early return still leaves the aliases set but skips
     * the listeners, the logo and the cached data.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        binding = QyLoginFragmentLoginBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        initView();


        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        String logoKey = Cache.get("login_logo_key", "");
        // A cached logo key is used only when it starts with "http". Otherwise the configured
        // logo_icon image is loaded.
        if (!TextUtils.isEmpty(logoKey) && logoKey.startsWith("http")) {
            ((RequestBuilder) Glide.with(this).load(logoKey).dontAnimate()).into(circle);
        } else {
            String logoPath = QYConfigUtils.getImage("logo_icon");
            if (!TextUtils.isEmpty(logoPath) && logoPath.startsWith("asset:///")) {
                logoPath = logoPath.replace("asset:///", "file:///android_asset/");
            }
            ((RequestBuilder) Glide.with(this).load(logoPath).dontAnimate()).into(circle);
        }


        circle.setVisibility(View.VISIBLE);
        login_info.setVisibility(View.VISIBLE);

        boolean needRegister = QYConfigUtils.needRegister();
        boolean needForgetPassword = QYConfigUtils.needForgetPassword();

        // The row shows when either entry is enabled. Each disabled entry becomes INVISIBLE so the
        // other keeps its position.
        registerAndpwdLayout.setVisibility(needRegister || needForgetPassword ? View.VISIBLE : View.INVISIBLE);
        userRegister.setVisibility(needRegister ? View.VISIBLE : View.INVISIBLE);
        findPassword.setVisibility(needForgetPassword ? View.VISIBLE : View.INVISIBLE);

        // When code login is disabled the tab is removed, so the page stays in account mode.
        binding.tab.setVisibility(needCodeLogin() ? View.VISIBLE : View.GONE);

        if (QYConfigUtils.needUserAgreement()) {
            rlAgreement.setVisibility(View.VISIBLE);
        } else {
            rlAgreement.setVisibility(View.INVISIBLE);
        }

        submit.setVisibility(View.VISIBLE);

        // Both caches are loaded before register(), which reads the phone list to prefill the
        // field.
        LoginCacheUtil.setUpAccountData(mLoginData);
        LoginCacheUtil.setUpPhoneData(mPhoneNumberData);


        register();


        // With zero or one cached account the arrow is hidden and no adapter is set. The drop-down
        // is configured only with two or more.
        if (mLoginData.isEmpty() || mLoginData.size() < 2) {
            arrowImageView.setVisibility(View.GONE);
        } else {
            arrowImageView.setSelected(false);
            arrowImageView.setVisibility(View.VISIBLE);
            configAutoCompleteView();
        }


        // The same two-entry rule applies to the phone drop-down.
        if (mPhoneNumberData.isEmpty() || mPhoneNumberData.size() < 2) {
            binding.phoneArrow.setVisibility(View.GONE);
        } else {
            binding.phoneArrow.setSelected(false);
            binding.phoneArrow.setVisibility(View.VISIBLE);
            configPhoneCompleteView();
        }

        // The language picker is set up last, after the form is wired.
        checkI18nUI();

    }

    /**
     * With true it recreates the activity, hides progress, starts a fresh LoginActivity, applies a
     * fade transition and finishes. With false it does nothing.
     */
    private void reCreatePages(boolean needRecreate) {
        if (needRecreate) {
            AppManager.getAppManager().recreateActivity(getActivity());

            hideProgress();
            Intent intent = new Intent(getActivity(), LoginActivity.class);
            // NEW_TASK together with CLEAR_TASK clears the existing task, so the new login screen
            // is the only activity left.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            overridePendingTransition(R.anim.qy_view_alpha_in, R.anim.qy_view_alpha_out);
            finish();
        }
    }
}
