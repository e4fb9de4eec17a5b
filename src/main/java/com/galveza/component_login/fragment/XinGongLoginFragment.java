/*
 * Runs a password login screen: it checks the account and password fields, optionally puts a
 * captcha dialog in front of the request, then logs in and, on success, fetches the user profile
 * and caches it before opening the main screen. The cached "enableVerify" flag picks the path;
 * with captcha on, the dialog's loadPic fetches the challenge and startVerify calls the same
 * readyLogin used without captcha, handing over the dialog's ResultCallBack so the dialog learns
 * whether verification passed. The login button is disabled when an attempt starts and re-enabled
 * by loginFail, by a captcha cancel or by the first-password-change branch. A second-factor screen
 * is opened with request code 512 and its result is handled in onActivityResult.
 */
package com.galveza.component_login.fragment;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.altano.appresource.BaseFragment2;
import com.altano.appresource.entity.User;
import com.altano.appresource.util.AppResourceUtils;
import com.altano.appresource.util.CleanCacheUtil;
import com.altano.appresource.util.ToastUtil;
import com.altano.appresource.util.ToastUtils;
import com.altano.base.cache.Cache;
import com.altano.base.httplib.RetrofitManager;
import com.altano.base.httplib.Rx;
import com.altano.base.httplib.callback.AyResponseCallback;
import com.altano.base.httplib.exception.ApiException;
import com.altano.base.utils.QYConfigUtils;
import com.galveza.captcha.bean.CaptchaBean;
import com.galveza.captcha.imp.DataCallBack;
import com.galveza.captcha.imp.OnCaptchaEventListener;
import com.galveza.captcha.imp.ResultCallBack;
import com.galveza.captcha.utils.VerifyDialogUtils;
import com.galveza.component_login.FirstChangePswActivity;
import com.galveza.component_login.R;
import com.galveza.component_login.databinding.QyLoginFragmentXingongLoginBinding;
import com.galveza.component_login.proce.interf.LoginService;
import com.galveza.component_login.proce.interfImpl.LoginServieImpl;
import com.galveza.export.org.OrgServiceUtil;
import com.galveza.export.router.RouterServiceUtil;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.Glide;

/**
 * Builds its content in onViewCreated through setContentView with its own binding, so the view
 * passed to onViewCreated is not used as the root.
 */
public class XinGongLoginFragment extends BaseFragment2 {
    /**
     * Holds a value only between onViewCreated and onDestroyView; every handler reads the input
     * fields and the login button through it.
     */
    private QyLoginFragmentXingongLoginBinding binding;

    /**
     * Default display height in pixels, set in init and read by loadAnimator, which is why init
     * must run first.
     */
    private int screenHeight;

    /**
     * An empty field shows a warning toast and returns before the button is disabled, so the
     * button stays usable; otherwise the button is disabled and the flow goes either to the
     * captcha dialog or straight to readyLogin.
     */
    private void attemptLogin(View view) {
        //粗糙得判空处理
        String cardnum = binding.cardNumAuto.getText().toString();
        String psw = binding.Pass.getText().toString();
        String tempStr = AppResourceUtils.getResourceString(R.string.qy_login_username_cannot_be_empty);
        String tempStr2 = AppResourceUtils.getResourceString(R.string.qy_login_password_cannot_be_empty);
        if (TextUtils.isEmpty(cardnum)) {
            ToastUtil.getInstance().showToast(tempStr, ToastUtil.TOAST_TYPE.WARNING);
            return;
        }
        if (TextUtils.isEmpty(psw)) {
            ToastUtil.getInstance().showToast(tempStr2, ToastUtil.TOAST_TYPE.WARNING);
            return;
        }
        //置灰
        binding.login.setEnabled(false);
        // Defaults to false, so without a cached flag the captcha step is skipped and readyLogin
        // receives a null callback and a null payload.
        boolean enableVerify = Cache.get("enableVerify", false);
        if (enableVerify) {
            // 是否需要验证
            String type = Cache.get("verifyType", "char");
            // Read once here and sent as the identify parameter, so edits to the field while the
            // dialog is open do not change which account the challenge is tied to.
            String userName = binding.cardNumAuto.getText().toString();
            OnCaptchaEventListener listener = new OnCaptchaEventListener() {
                @Override
                public void cancel(@NonNull Dialog dialog) {
                    // No login request has been sent yet, so restoring the button is all that is
                    // needed.
                    binding.login.setEnabled(true);
                }

                @Override
                public void loadPic(@NonNull DataCallBack dataCallBack) {
                    // Every outcome ends in callbackData, with null on a network failure or a
                    // rejected response, so the dialog always gets an answer.
                    Rx.req(RetrofitManager.create(LoginService.class).getCaptchaData(type, userName))
                            .subscribe(new AyResponseCallback<String>() {
                                @Override
                                public void onFail(ApiException apiException) {
                                    super.onFail(apiException);
                                    dataCallBack.callbackData(null);
                                }

                                @Override
                                public void onSuccess(String s) {
                                    super.onSuccess(s);
                                    JSONObject object = JSON.parseObject(s);
                                    int status = object.getIntValue("status");
                                    CaptchaBean captchaBean = null;
                                    // Success needs both status 200 and code 1000000; for example
                                    // status 200 with code 1000001 goes to the else branch and
                                    // shows the server's msg.
                                    if (status == 200 && object.getIntValue("code") == 1000000) {
                                        // 成功
                                        captchaBean = JSON.parseObject(object.getString("result"), CaptchaBean.class);
                                        // A bean without an identify is passed on as null, the
                                        // same as no data.
                                        captchaBean = captchaBean == null || captchaBean.getIdentify() == null ? null : captchaBean;
                                        dataCallBack.callbackData(captchaBean);
                                    } else {
                                        // 失败
                                        ToastUtils.showToast(XinGongLoginFragment.this.getActivity(), object.getString("msg"));
                                        dataCallBack.callbackData(null);
                                    }
                                }
                            });
                }

                @Override
                public void startVerify(@NonNull ResultCallBack callBack, @NonNull org.json.JSONObject jsonObject) {
                    // 登录逻辑 -> 需要
                    // 点击验证后才登录
                    readyLogin(callBack, jsonObject);
                }
            };
            VerifyDialogUtils.INSTANCE.startVerifyDialog(getActivity(), type, listener);
        } else {
            readyLogin(null, null);
        }
    }

    /**
     * Besides the logo, sets the two input rows' backgrounds to alpha 100 of 255, about 39%
     * opaque.
     */
    private void init() {
        WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        screenHeight = wm.getDefaultDisplay().getHeight();
        final LinearLayout cardnumAlphaLayout = (LinearLayout) findViewById(R.id.ll_alpha1);
        final LinearLayout passAlphaLayout = (LinearLayout) findViewById(R.id.ll_alpha2);
        cardnumAlphaLayout.getBackground().setAlpha(100);
        passAlphaLayout.getBackground().setAlpha(100);
        // A cached logo is used only when it starts with "http"; anything else, including the
        // empty default, falls back to the configured "logo_icon" image.
        String loginLogoUrl = Cache.get("login_logo_key", "");
        if (!TextUtils.isEmpty(loginLogoUrl) && loginLogoUrl.startsWith("http")) {
            Glide.with(this).load(loginLogoUrl).dontAnimate().into(binding.fbLoginIcon);
        } else {
            loginLogoUrl = QYConfigUtils.getImage("logo_icon");
            if (!TextUtils.isEmpty(loginLogoUrl) && loginLogoUrl.startsWith("asset:///")) {
                loginLogoUrl = loginLogoUrl.replace("asset:///", "file:///android_asset/");
            }
            Glide.with(this).load(loginLogoUrl).dontAnimate()
                    .into(binding.fbLoginIcon);

        }
    }

    /**
     * Slides the info block and the login button up together and fades them from 0 to 1 over 1700
     * ms; with screenHeight 2320 the offset is 2320 / 2.9 = 800, so both end at translationY -800.
     */
    private void loadAnimator() {
        AnimatorSet set = new AnimatorSet();

        ObjectAnimator transY1 = ObjectAnimator.ofFloat(binding.loginInfo, "translationY", -(float) (screenHeight / 2.9));
        ObjectAnimator transAl1 = ObjectAnimator.ofFloat(binding.loginInfo, "alpha", 0, 1);
        ObjectAnimator transY2 = ObjectAnimator.ofFloat(binding.login, "translationY", -(float) (screenHeight / 2.9));
        ObjectAnimator transA2 = ObjectAnimator.ofFloat(binding.login, "alpha", 0, 1);

        set.setDuration(1700).play(transY1).with(transY2).with(transAl1).with(transA2);
        set.start();
    }

    /**
     * Shared failure exit: hides progress, clears the shared cache and cached organisation data,
     * shows the message and re-enables the login button.
     */
    private void loginFail(String errMessage) {
        hideProgress();
        CleanCacheUtil.clearShareCache(getActivity());
        OrgServiceUtil.getOrgStructureService().cleanCacheOrg();
        showToast(errMessage);
        binding.login.setEnabled(true);
    }

    /**
     * Sends the typed account and password with "pwd" and "RSA" plus the captcha payload; callBack
     * and jsonObject are both null when captcha is off, so each use of callBack is null-checked.
     */
    private void readyLogin(ResultCallBack callBack, org.json.JSONObject jsonObject) {
        final String mUser = binding.cardNumAuto.getText().toString();
        final String mPass = binding.Pass.getText().toString();
        showProgress();
        LoginServieImpl.loginV2(mUser, mPass, "pwd", "RSA", jsonObject, new AyResponseCallback<JSONObject>() {
            @Override
            public void onFail(ApiException e) {
                super.onFail(e);
                // A transport failure tells the dialog that verification failed before the common
                // failure path runs.
                if (callBack != null) {
                    callBack.onFailed(AppResourceUtils.getResourceString(R.string.qy_resourse_verify_failed));
                }
                loginFail(e.message);
            }

            @Override
            public void onSuccess(JSONObject loginResult) {
                super.onSuccess(loginResult);
                String tempStr = AppResourceUtils.getResourceString(R.string.qy_login_login_failed_try_later);
                String updataApp =  AppResourceUtils.getResourceString(R.string.qy_resource_updata_app_new);
                if (loginResult != null) {
                    int status = loginResult.getIntValue("status");
                    int code = loginResult.getIntValue("code");
                    String msg = loginResult.getString("msg");
                    if (callBack != null) {
                        // Only codes 11000 to 11003 count as a failed captcha; any other code,
                        // even a refused login, reports verification success, so the dialog
                        // reflects only the challenge.
                        if (code >= 11000 && code <= 11003) {
                            callBack.onFailed(AppResourceUtils.getResourceString(R.string.qy_resourse_verify_failed));
                        } else {
                            callBack.onSuccess(AppResourceUtils.getResourceString(R.string.qy_resourse_verify_success));
                        }
                    }
                    if (status == 200 && code == 1000000) {
                        JSONObject result = loginResult.getJSONObject("result");

                        if (result != null) {
                            final boolean needVerifyTwo = result.getBooleanValue("needVerifyTwo");
                            String loginId = result.getString("userId");
                            // Falls back to the typed account name when the result carries no
                            // userId.
                            if (TextUtils.isEmpty(loginId)) {
                                loginId = mUser;
                            }
                            // Progress is hidden but the button stays disabled while the
                            // second-factor screen is open; its result returns with request code
                            // 512.
                            if (needVerifyTwo) {
                                hideProgress();
                                String oauthCode = result.getString("oauthCode");
                                // 需要双重验证
                                ARouter.getInstance().build("/login/vertification")
                                        .withString("loginId", loginId).withString("loginName", mUser)
                                        .withString("oauthCode", oauthCode)
                                        .navigation(getActivity(), 512);
                            } else {
                                final String loginFailedMsg = tempStr;
                                // A second request for the profile, made only when login succeeded
                                // and no second factor is required.
                                LoginServieImpl.loginUserInfo(new AyResponseCallback<JSONObject>() {
                                    @Override
                                    public void onFail(ApiException e) {
                                        super.onFail(e);
                                        loginFail(loginFailedMsg);
                                    }

                                    @Override
                                    public void onSuccess(JSONObject result) {
                                        super.onSuccess(result);
                                        hideProgress();
                                        if (result != null) {
                                            // When the result holds no user, the else branch fails
                                            // with the server's msg or the generic message.
                                            User user = result.getObject("result", User.class);
                                            if (user != null) {
                                                user.setLoginName(mUser);


                                                // The name saved here is what register puts back
                                                // into the account field the next time the screen
                                                // opens.
                                                Cache.put("CacheKey_login_name", mUser);
                                                Cache.put("CacheKey_login_double_check_status", true);
                                                Cache.put("CacheKey_USER", user);
                                                Cache.put("CacheKey_USER_ID", user.getUserId());
                                                Cache.put("CacheKey_USER_ENT_ID", user.getEntId());
                                                Cache.put("CacheKey_login_userid", user.getUserId());
                                                // This fragment is not finished here; the button is
                                                // re-enabled so another attempt can follow the
                                                // password change.
                                                if (user.isFirstPswChange()) {
                                                    Intent intent = new Intent(getActivity(), FirstChangePswActivity.class);
                                                    startActivity(intent);
                                                    binding.login.setEnabled(true);
                                                } else {
                                                    String ex = null;
                                                    // The optional extraInfo argument, possibly null, is
                                                    // forwarded to the main screen.
                                                    Bundle bundle = getArguments();
                                                    if (null != bundle) {
                                                        ex = bundle.getString("extraInfo");
                                                    }
                                                    String extraInfo = ex;
                                                    // A solved slider closes its dialog a second later; the screen stays till then.
                                                    new Handler(Looper.getMainLooper()).postDelayed(() -> {
                                                        RouterServiceUtil.jumpToMainActivity(true, extraInfo);
                                                        finish();
                                                    }, callBack == null || "char".equals(Cache.get("verifyType")) ? 0 : 1000);
                                                }
                                            } else {
                                                String errmsg = "";
                                                errmsg = TextUtils.isEmpty(result.getString("msg")) ? loginFailedMsg : result.getString("msg");
                                                loginFail(errmsg);
                                            }
                                        } else {
                                            loginFail(loginFailedMsg);
                                        }
                                    }
                                });
                            }
                        } else {
                            // A success envelope without a result object still ends as a failure,
                            // using its msg or the generic text.
                            msg = TextUtils.isEmpty(loginResult.getString("msg")) ? tempStr : loginResult.getString("msg");
                            loginFail(msg);
                        }
                    } else if (status == 2101) {
                        msg = TextUtils.isEmpty(msg) ? updataApp : msg;
                        ARouter.getInstance().build("/anyuan_android/AppForcedUpgradeActivity").withString("app_forced_upgrade_msg", msg).navigation();
                    } else {
                        msg = TextUtils.isEmpty(msg) ? tempStr : msg;
                        loginFail(msg);
                    }
                } else {
                    loginFail(tempStr);
                }
            }
        });
    }

    /**
     * The account field is prefilled from the name cached after the last successful profile load,
     * blank when none is cached.
     */
    private void register() {
        binding.login.setOnClickListener(v -> attemptLogin(v));
        String loginName = Cache.get("CacheKey_login_name", "");
        binding.cardNumAuto.setText(loginName);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK for request 512 counts as a passed second factor; any other result clears
        // cached session data as loginFail does, and the fragment finishes either way.
        if (resultCode == Activity.RESULT_OK && requestCode == 512) {
            String exParams = null;
            Bundle bundle = getArguments();
            if(null != bundle){
                exParams = bundle.getString("extraInfo");
            }
            RouterServiceUtil.jumpToMainActivity(true, exParams);
        } else {
            CleanCacheUtil.clearShareCache(getActivity());
            OrgServiceUtil.getOrgStructureService().cleanCacheOrg();
        }
        finish();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the binding so the destroyed view hierarchy is not held.
        binding = null;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // init, register and loadAnimator run in this order because loadAnimator needs the screen
        // height measured in init.
        binding = QyLoginFragmentXingongLoginBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        init();
        register();
        loadAnimator();
    }
}
