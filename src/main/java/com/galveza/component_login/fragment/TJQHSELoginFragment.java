/*
 * Runs a password login screen that opens with a logo and, after 1.5 seconds, reveals the form and
 * starts an animated background. attemptLogin checks both fields, disables the button, and either
 * opens a captcha dialog or calls readyLogin directly. readyLogin calls loginV2 and routes the
 * reply to a second-verification screen (request code 512), a forced-upgrade screen, a user-info
 * fetch that caches the user and opens the main screen, or loginFail. onActivityResult handles the
 * return from the verification screen and finishes this fragment in every case.
 */
package com.galveza.component_login.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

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
import com.galveza.component_login.databinding.QyLoginFragmentTjqhseLoginBinding;
import com.galveza.component_login.proce.interf.LoginService;
import com.galveza.component_login.proce.interfImpl.LoginServieImpl;
import com.galveza.export.org.OrgServiceUtil;
import com.galveza.export.router.RouterServiceUtil;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

public class TJQHSELoginFragment extends BaseFragment2 {

    /**
     * Assigned in onViewCreated and nulled in onDestroyView; the delayed reveal checks it for null
     * before touching any view.
     */
    public QyLoginFragmentTjqhseLoginBinding binding;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 512 matches the verification navigation in readyLogin; a cancelled or
        // different result clears the share and org caches instead of entering the app.
        if (resultCode == Activity.RESULT_OK && requestCode == 512) {
            Bundle bundle = getArguments();
            // Forwards the caller's optional extraInfo argument to the main screen, or null when
            // the fragment has no arguments.
            String extraInfo = bundle != null ? bundle.getString("extraInfo") : null;
            RouterServiceUtil.jumpToMainActivity(true, extraInfo);
        } else {
            CleanCacheUtil.clearShareCache(getActivity());
            OrgServiceUtil.getOrgStructureService().cleanCacheOrg();
        }
        // Runs on both branches, so this screen never stays open after the verification screen
        // returns.
        finish();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        binding = null;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Inflated here and given to BaseFragment2's setContentView; everything below needs this
        // binding.
        binding = QyLoginFragmentTjqhseLoginBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        // Wires the login button and prefills the cached username before the form becomes visible.
        register();
        // 如果没有设置缓存,则显示默认logo
        String loginLogoKey = Cache.get("login_logo_key", "");
        // A cached logo starting with "http" is loaded from the network; otherwise the configured
        // logo_icon is used.
        if (!TextUtils.isEmpty(loginLogoKey) && loginLogoKey.startsWith("http")) {
            ((RequestBuilder) Glide.with(this).load(loginLogoKey).dontAnimate()).into(binding.circle);
        } else {
            String pathAsConform = QYConfigUtils.getImage("logo_icon");
            if (!TextUtils.isEmpty(pathAsConform) && pathAsConform.startsWith("asset:///")) {
                pathAsConform = pathAsConform.replace("asset:///", "file:///android_asset/");
            }
            ((RequestBuilder) Glide.with(this).load(pathAsConform).dontAnimate()).into(binding.circle);
        }
        // Only the logo is shown first; the form views are revealed by the delayed call below.
        binding.circle.setVisibility(View.VISIBLE);
        // After 1500 ms the form appears; if the view was destroyed in the meantime, binding is
        // null and the reveal is skipped.
        new Handler().postDelayed(() -> {
            if (binding != null) showLoginViews();
        }, 1500);
    }

    /**
     * Reveals the input block, the logo text and the login button, then starts the background
     * animation.
     */
    private void showLoginViews() {
        binding.loginInfo.setVisibility(View.VISIBLE);
        binding.logoText.setVisibility(View.VISIBLE);
        binding.login.setVisibility(View.VISIBLE);
        binding.bezierBg.start();
    }

    /**
     * Warns about an empty username before an empty password, so one toast at most, and disables
     * the button until a result or cancel.
     */
    private void attemptLogin(View view) {
        String mUser = binding.cardNumAuto.getText().toString();
        String mPass = binding.Pass.getText().toString();
        String userName = AppResourceUtils.getResourceString(R.string.qy_login_username_cannot_be_empty);
        String password = AppResourceUtils.getResourceString(R.string.qy_login_password_cannot_be_empty);

        if (TextUtils.isEmpty(mUser)) {
            ToastUtil.getInstance().showToast(userName, ToastUtil.TOAST_TYPE.WARNING);
            return;
        }

        if (TextUtils.isEmpty(mPass)) {
            ToastUtil.getInstance().showToast(password, ToastUtil.TOAST_TYPE.WARNING);
            return;
        }
        binding.login.setEnabled(false);
        // With nothing cached, enableVerify is false and no captcha appears; verifyType defaults
        // to "char".
        final boolean enableVerify = Cache.get("enableVerify", Boolean.FALSE);
        if (enableVerify) {
            String verifyType = Cache.get("verifyType", "char");
            // The name is fixed at tap time and sent with the captcha request.
            final String finalUserName = binding.cardNumAuto.getText().toString();
            OnCaptchaEventListener eventListener = new OnCaptchaEventListener() {
                @Override
                public void loadPic(@NonNull DataCallBack dataCallBack) {
                    // Fetches captcha data; on a network error, a non-success reply, or a bean
                    // without identify, the dialog gets null.
                    Rx.req(RetrofitManager.create(LoginService.class).getCaptchaData(verifyType, finalUserName)).subscribe(new AyResponseCallback<String>() {
                        @Override
                        public void onFail(ApiException exception) {
                            super.onFail(exception);
                            dataCallBack.callbackData(null);
                        }

                        @Override
                        public void onSuccess(String response) {
                            super.onSuccess(response);
                            JSONObject jsonObject = JSON.parseObject(response);
                            int status = jsonObject.getIntValue("status");
                            int code = jsonObject.getIntValue("code");
                            CaptchaBean result = null;
                            // Both status 200 and code 1000000 are needed; otherwise the server
                            // msg is toasted and null returned.
                            if (status == 200 && code == 1000000) {
                                result = JSON.parseObject(jsonObject.getString("result"), CaptchaBean.class);
                                result = result == null || result.getIdentify() == null ? null : result;
                                dataCallBack.callbackData(result);
                            } else {
                                String msg = jsonObject.getString("msg");
                                ToastUtils.showToast(getActivity(), msg);
                                dataCallBack.callbackData(null);
                            }
                        }
                    });
                }

                @Override
                public void startVerify(@NonNull ResultCallBack resultCallBack, @NonNull org.json.JSONObject jsonObject) {
                    // Called when the challenge is solved; its resultCallBack and verification
                    // JSON go straight into readyLogin.
                    readyLogin(resultCallBack, jsonObject);
                }

                @Override
                public void cancel(@NonNull Dialog dialog) {
                    // Cancelling the dialog skips readyLogin, so the button is re-enabled here.
                    binding.login.setEnabled(true);
                }
            };
            VerifyDialogUtils.INSTANCE.startVerifyDialog(getActivity(), verifyType, eventListener);
        } else {
            // Direct login: readyLogin null-checks resultCallBack and sends no verification JSON.
            readyLogin(null, null);
        }
    }


    /**
     * Common failure path: it hides progress, clears share and org caches, shows the message and
     * re-enables the button.
     */
    private void loginFail(String defaultMessage) {
        hideProgress();
        CleanCacheUtil.clearShareCache(getActivity());
        OrgServiceUtil.getOrgStructureService().cleanCacheOrg();
        showToast(defaultMessage);
        binding.login.setEnabled(true);
    }

    /**
     * Both texts are resolved once, when the fragment is constructed, and read by the readyLogin
     * callbacks as the generic failure and upgrade messages.
     */
    public String loginFailedMsg = AppResourceUtils.getResourceString(R.string.qy_login_login_failed_try_later);
    public String updateAppMsg = AppResourceUtils.getResourceString(R.string.qy_resource_updata_app_new);

    /**
     * Reads the fields again, shows progress and passes "pwd", "RSA" and the optional captcha JSON
     * to loginV2.
     */
    private void readyLogin(ResultCallBack resultCallBack, org.json.JSONObject jsonObject) {
        String mUser = binding.cardNumAuto.getText().toString();
        String mPass = binding.Pass.getText().toString();
        showProgress();
        LoginServieImpl.loginV2(mUser, mPass, "pwd", "RSA", jsonObject, new AyResponseCallback<JSONObject>() {
            @Override
            public void onFail(ApiException exception) {
                super.onFail(exception);
                // The dialog learns verification failed before loginFail shows the exception
                // message.
                if (resultCallBack != null) {
                    resultCallBack.onFailed(AppResourceUtils.getResourceString(R.string.qy_resourse_verify_failed));
                }
                loginFail(exception.message);
            }

            @Override
            public void onSuccess(JSONObject obj) {
                super.onSuccess(obj);

                // A null reply counts as a failed login with the generic message.
                if (obj == null) {
                    loginFail(loginFailedMsg);
                    return;
                }
                int status = obj.getIntValue("status");
                int code = obj.getIntValue("code");
                String msg = obj.getString("msg");
                // Dialog feedback comes first: code 11000 to 11003 inclusive means verification
                // failed (11000 calls onFailed), and any other code, including non-login errors,
                // reports success.
                if (resultCallBack != null) {
                    if (code >= 11000 && code <= 11003) {
                        resultCallBack.onFailed(AppResourceUtils.getResourceString(R.string.qy_resourse_verify_failed));
                    } else {
                        resultCallBack.onSuccess(AppResourceUtils.getResourceString(R.string.qy_resourse_verify_success));
                    }
                }


                // Login succeeded only for status 200 with code 1000000; status 2101 opens the
                // forced-upgrade screen, and anything else goes to loginFail.
                if (status == 200 && code == 1000000) {
                    JSONObject result = obj.getJSONObject("result");

                    if (result == null) {
                        // 接口调成功，没有result
                        loginFail(TextUtils.isEmpty(obj.getString("msg")) ? loginFailedMsg : obj.getString("msg"));
                        return;
                    }

                    // A missing needVerifyTwo reads as false and leads to the user-info request.
                    boolean needVerifyTwo = result.getBooleanValue("needVerifyTwo");
                    final String userId = result.getString("userId");

                    if (needVerifyTwo) {

                        // Progress is hidden before leaving for the verification screen; the
                        // button stays disabled and the result arrives in onActivityResult.
                        hideProgress();
                        String oauthCode = result.getString("oauthCode");
                        // loginId uses the typed name when userId is empty, and the oauthCode from
                        // this reply is passed along.
                        ARouter.getInstance().build("/login/vertification")
                                .withString("loginId", TextUtils.isEmpty(userId) ? mUser : userId)
                                .withString("loginName", mUser)
                                .withString("oauthCode", oauthCode)
                                .navigation(getActivity(), 512);

                    } else {
                        // 无需二次校验,请求用户信息
                        LoginServieImpl.loginUserInfo(new AyResponseCallback<JSONObject>() {
                            @Override
                            public void onFail(ApiException exception) {
                                super.onFail(exception);
                                // A user-info error shows the generic retry text, not the
                                // exception message.
                                loginFail(loginFailedMsg);
                            }

                            @Override
                            public void onSuccess(JSONObject object) {
                                super.onSuccess(object);

                                // Progress is hidden before the checks; loginFail hides it again
                                // without harm.
                                hideProgress();

                                if (object == null) {
                                    loginFail(loginFailedMsg);
                                    return;
                                }


                                // Parses "result" as a User; it is null when the field is absent.
                                User item = object.getObject("result", User.class);

                                if (item == null) {
                                    // 接口调成功，没有result
                                    loginFail(TextUtils.isEmpty(object.getString("msg")) ? loginFailedMsg : object.getString("msg"));
                                    return;
                                }

                                // 这里把登录名放入user，密码不存
                                item.setLoginName(mUser);
                                // The cached login name is what register prefills next time; the
                                // user and its ids are stored for later screens.
                                Cache.put("CacheKey_login_name", mUser);
                                Cache.put("CacheKey_login_double_check_status", Boolean.TRUE);
                                Cache.put("CacheKey_USER", item);
                                Cache.put("CacheKey_USER_ID", item.getUserId());
                                Cache.put("CacheKey_USER_ENT_ID", item.getEntId());
                                Cache.put("CacheKey_login_userid", item.getUserId());

                                // Accounts that must change their password get the change screen
                                // first, and the button is re-enabled behind it.
                                if (item.isFirstPswChange()) {
                                    startActivity(new Intent(getActivity(), FirstChangePswActivity.class));
                                    binding.login.setEnabled(true);
                                } else {
                                    Bundle bundle = getArguments();
                                    String extraInfo = bundle != null ? bundle.getString("extraInfo") : null;
                                    // A solved slider closes its dialog a second later; the screen stays till then.
                                    new Handler(Looper.getMainLooper()).postDelayed(() -> {
                                        // Waits 0 ms without a dialog or with a cached "char"
                                        // type, and 1000 ms otherwise, including when verifyType
                                        // is missing from Cache.
                                        RouterServiceUtil.jumpToMainActivity(true, extraInfo);
                                        finish();
                                    }, resultCallBack == null || "char".equals(Cache.get("verifyType")) ? 0 : 1000);
                                }
                            }

                        });
                    }
                } else if (status == 2101) {
                    // 强制升级
                    ARouter.getInstance().build("/anyuan_android/AppForcedUpgradeActivity")
                            .withString("app_forced_upgrade_msg", TextUtils.isEmpty(msg) ? updateAppMsg : msg)
                            .navigation();
                } else {
                    // Other statuses show the server msg, falling back to the generic retry text
                    // when it is empty.
                    loginFail(TextUtils.isEmpty(msg) ? loginFailedMsg : msg);
                }
            }
        });
    }

    private void register() {
        // The login button is the only entry into attemptLogin.
        binding.login.setOnClickListener(v -> attemptLogin(v));
        // Prefills the last successful username; with none cached the field stays empty.
        String cacheName = Cache.get("CacheKey_login_name", "");
        binding.cardNumAuto.setText(cacheName);
    }
}
