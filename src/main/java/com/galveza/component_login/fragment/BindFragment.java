/*
 * Links a third-party sign-in identity to an existing account: the user enters a username and
 * password, and the code binds the identity to that account. onCreate reads the platform type and
 * identity fields from the arguments. onViewCreated inflates the layout, and init then sets up the
 * agreement link, the input watchers, the cached-account drop-down and the platform icon.
 * Submitting runs readyLogin, which logs in by password and then opens a second-factor screen,
 * opens a forced-upgrade screen, or fetches and caches the profile before calling oathBind. Login
 * failures go through loginFail, which re-enables the button.
 */
package com.galveza.component_login.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSONObject;
import com.altano.appresource.AppManager;
import com.altano.appresource.BaseFragment2;
import com.altano.appresource.entity.User;
import com.altano.appresource.util.AppResourceUtils;
import com.altano.appresource.util.CleanCacheUtil;
import com.altano.appresource.util.ToastUtil;
import com.altano.appresource.view.titlebar.TitleBarConfig;
import com.altano.base.cache.Cache;
import com.altano.base.httplib.callback.AyResponseCallback;
import com.altano.base.httplib.exception.ApiException;
import com.altano.base.utils.FastClickUtil;
import com.altano.base.utils.richtext.NoLineClickSpan;
import com.galveza.component.login.api.util.LoginServiceUtil;
import com.galveza.component_login.R;
import com.galveza.component_login.databinding.QyLoginFragmentBindBinding;
import com.galveza.component_login.proce.interfImpl.LoginServieImpl;
import com.galveza.component_login.utils.AnimationImpl;
import com.galveza.component_login.utils.LoginCacheUtil;
import com.galveza.component_login.utils.TextWatcherImpl;
import com.galveza.component_login.view.AYAutoCompleteViewAdapter;
import com.galveza.export.ayprivate.AyPrivateServiceUtil;
import com.galveza.export.org.OrgServiceUtil;
import com.galveza.export.router.RouterServiceUtil;

import java.util.ArrayList;
import java.util.List;

import com.alibaba.android.arouter.launcher.ARouter;

public class BindFragment extends BaseFragment2 implements View.OnClickListener {
    /**
     * Set in onViewCreated and cleared in onDestroyView, so network callbacks that arrive after
     * the view is gone find it null; loginFail and the oathBind failure path check for that.
     */
    private QyLoginFragmentBindBinding binding;

    /**
     * These four values come from the arguments in onCreate and stay null when there are none;
     * oathBind sends them unchanged.
     */
    private String shareMediaType;
    private String openid;
    private String nickname;
    private String sign;

    /**
     * bindName and bindIcon are filled by configIconAndName only when the type matches one of its
     * four branches.
     */
    private String bindName;
    private int bindIcon;
    /**
     * Each text watcher updates its own flag, and the bind button is enabled only while both flags
     * are true.
     */
    private boolean userNotEmpty = false;
    private boolean passwordNotEmpty = false;

    /**
     * Created only when two or more cached accounts exist, which is also the only case where its
     * delete listener can call removeLoginAccount.
     */
    private AYAutoCompleteViewAdapter mAyAutoCompleteViewAdapter;
    /**
     * Filled in place by LoginCacheUtil.setUpAccountData; removeLoginAccount keeps its indices in
     * step with the drop-down's display list.
     */
    private final List<LoginCacheUtil.LoginCacheEntity> mLoginData = new ArrayList<>();

    //触发客户端更新-文案
    public String loginFailedMsg = AppResourceUtils.getResourceString(R.string.qy_login_login_failed_try_later);
    /**
     * Used as the forced-upgrade message when a 2101 status arrives with an empty msg.
     */
    public String updateAppMsg = AppResourceUtils.getResourceString(R.string.qy_resource_updata_app_new);;


    /**
     * Android recreates fragments through a public no-argument constructor, so arguments must be
     * attached with newInstance rather than passed here.
     */
    public BindFragment() {
    }

    /**
     * Every title-bar action closes the screen, whatever its view, id or action string.
     */
    @Override
    public void onBarActionClick(@Nullable View v, @Nullable Integer resId, @Nullable String action) {
        finish();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The binding is created here and handed to the base class's setContentView; init must
        // come after this because it reads binding throughout.
        binding = QyLoginFragmentBindBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        // A colour int of -1 is 0xFFFFFFFF, opaque white.
        binding.ayTitle.setTitleConfig(new TitleBarConfig(R.string.qy_login_union_login).withFontColor(-1), this);
        init();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the identity fields stay null, and configIconAndName then shows the
        // default icon.
        if (getArguments() == null) {
            return;
        }
        shareMediaType = getArguments().getString("shareMediaType");
        openid = getArguments().getString("openid");
        nickname = getArguments().getString("nickname");
        sign = getArguments().getString("sign");

    }

    private void init() {
        // Only the agreement part of the combined text is clickable. For example, if agree has 5
        // characters and the agreement has 8, the span covers indices 5 up to 13, with the end
        // exclusive.
        String agree = AppResourceUtils.getResourceString(R.string.qy_login_agree);
        String userAgreement = AppResourceUtils.getResourceString(R.string.qy_login_user_agreement_with_symbol);
        String noticeStr = agree + userAgreement;
        //拉起的位置
        int start = agree.length();
        int end = start + userAgreement.length();
        SpannableString ss = new SpannableString(noticeStr);
        NoLineClickSpan noLineClickSpan = new NoLineClickSpan(ss.toString(), "", 3);
        noLineClickSpan.setLineClick((view,content,index) -> {
            // Fast double taps are ignored, so the privacy page opens once per tap.
            if (!FastClickUtil.isFastDoubleClick()) {
                AyPrivateServiceUtil.navigatePrivacyPage(AppResourceUtils.getResourceString(R.string.qy_resource_user_agreement), "useragreement");
            }
        });
        // With SPAN_EXCLUSIVE_EXCLUSIVE, text inserted at either edge does not extend the
        // clickable range.
        ss.setSpan(noLineClickSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Without LinkMovementMethod the TextView would not pass taps to the click span.
        binding.tvAgreement.setMovementMethod(LinkMovementMethod.getInstance());
        binding.tvAgreement.setText(ss);

        // The button starts disabled; the two watchers turn it on once the name is non-empty and
        // the password is long enough.
        binding.btBindLogin.setEnabled(false);
        binding.etUser.addTextChangedListener(new TextWatcherImpl() {
            @Override
            public void afterTextChanged(Editable s) {
                onUserNameChanged(s);
            }
        });
        binding.etPassword.addTextChangedListener(new TextWatcherImpl() {
            @Override
            public void afterTextChanged(Editable s) {
                onPasswordChanged(s);

            }
        });
        // The keyboard's done key on the password field behaves like tapping the bind button.
        binding.etPassword.setOnEditorActionListener((v, actionId, event) -> onPasswordEditorAction(v, actionId, event));

        // mLoginData is final, so this call and every later removal work on the same list
        // instance.
        LoginCacheUtil.setUpAccountData(mLoginData);

        // The arrow appears only for two or more cached accounts. With fewer, the delete icon's
        // container is pinned to its parent's right edge instead.
        if (mLoginData.isEmpty() || mLoginData.size() < 2) {
            binding.rlArrow.setVisibility(View.GONE);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) ((RelativeLayout) binding.itvDelete.getParent()).getLayoutParams();
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        } else {
            binding.rlArrow.setVisibility(View.VISIBLE);
            configAutoCompleteView();
        }

        binding.etUser.setOnClickListener(this);
        binding.etPassword.setOnClickListener(this);
        binding.btBindLogin.setOnClickListener(this);
        // The arrow toggles the drop-down rather than going through onClick, which would close the
        // popup straight after opening it.
        binding.rlArrow.setOnClickListener(v -> toggleAutoCompleteView(v));
        binding.rlDelete.setOnClickListener(this);
        // Root-view clicks reach onClick, whose final dismissAutoCompleteView closes any open
        // popup, so tapping elsewhere closes it.
        binding.getRoot().setOnClickListener(this);

        binding.etUser.setNeedAutoFill(false);
        binding.etPassword.setNeedAutoFill(false);
        // Prefills the last login name and puts the cursor at its end; the clear icon is shown
        // only when that name is non-empty.
        String username = Cache.get("CacheKey_login_name", "");
        binding.etUser.setText(username);
        binding.etUser.setSelection(username.length());
        binding.etUser.requestFocus();
        if (!TextUtils.isEmpty(username)) {
            binding.itvDelete.setVisibility(View.VISIBLE);
        }

        // Uses the platform type that onCreate read earlier in the lifecycle.
        configIconAndName(shareMediaType);
    }

    private void configAutoCompleteView() {
        // showData holds the strings shown in the drop-down. The delete lambda captures it so that
        // it and mLoginData shrink together.
        final List<String> showData = LoginCacheUtil.getCacheValue(mLoginData);
        mAyAutoCompleteViewAdapter = new AYAutoCompleteViewAdapter(getActivity(), showData);
        binding.etUser.setAdapter(mAyAutoCompleteViewAdapter);
        // The offset is given in pixels.
        binding.etUser.setDropDownVerticalOffset(4);
        binding.etUser.setOnItemClickListener((parent, view, position, id) -> handleAutoCompleteItemClick(parent, view, position, id));
        mAyAutoCompleteViewAdapter.setOnItemDeleteListener(position -> removeLoginAccount(showData, position));
    }

    /**
     * An empty or null type shows the default icon and returns before the notice text is touched.
     * Otherwise bindName is placed into the placeholder of the qy_login_bindLogin format string.
     */
    private void configIconAndName(String shareMediaType) {
        if (TextUtils.isEmpty(shareMediaType)) {
            binding.authIcon.setImageResource(R.drawable.qy_login_icon_galveza_bind);
            return;
        }
        // Matching ignores case, so "qq" picks the same branch as "QQ".
        if (shareMediaType.equalsIgnoreCase("Dingding")) {
            bindName = AppResourceUtils.getResourceString(R.string.qy_resource_dingding);
            bindIcon = R.drawable.qy_login_icon_dingding_bind;
        } else if (shareMediaType.equalsIgnoreCase("QQ")) {
            bindName = "QQ";
            bindIcon = R.drawable.qy_login_icon_qq_bind;
        } else if (shareMediaType.equalsIgnoreCase("Wechat")) {
            bindName = AppResourceUtils.getResourceString(R.string.qy_resource_wechat);
            bindIcon = R.drawable.qy_login_icon_weixin_bind;
        } else if (shareMediaType.equalsIgnoreCase("SinaWeibo")) {
            bindName = AppResourceUtils.getResourceString(R.string.qy_resource_sina);
            bindIcon = R.drawable.qy_login_icon_weibo_bind;
        }
        binding.authIcon.setImageResource(bindIcon);
        int baseResid = R.string.qy_login_bindLogin;
        String str = AppResourceUtils.getResourceString(baseResid);
        binding.tvNotice.setText(String.format(str, bindName));
    }

    private void handleAutoCompleteItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Picking an entry closes the popup and resets the arrow, unless the tap is a fast double
        // click.
        if (!FastClickUtil.isFastDoubleClick()) {
            dismissAutoCompleteView();
        }
    }

    private void removeLoginAccount(List<String> showData, int position) {
        // A position of -1 or one past the end skips the removal but still runs the visibility
        // checks below. If the removed entry is the remembered login name, that key is deleted
        // first.
        if (position != -1 && position < mLoginData.size()) {
            String name = Cache.get("CacheKey_login_name", "");
            if (!TextUtils.isEmpty(name) && name.equals(showData.get(position))) {
                Cache.delete("CacheKey_login_name");
            }
            // Both lists drop the same index so drop-down positions keep matching mLoginData. The
            // shortened account list is then saved.
            mLoginData.remove(position);
            showData.remove(position);
            LoginCacheUtil.updateAccount(mLoginData);
        }
        // With no accounts left, the stored account list is deleted, the arrow is hidden and the
        // popup is closed. With one left, only the arrow is hidden.
        if (mLoginData.isEmpty()) {
            Cache.delete("CacheKey_login_account");
            binding.rlArrow.setVisibility(View.GONE);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) ((RelativeLayout) binding.itvDelete.getParent()).getLayoutParams();
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            dismissAutoCompleteView();
        } else if (mLoginData.size() == 1) {
            // A remembered name moves to the first remaining entry only if one is still stored.
            // Deleting the remembered account above removed the key, so nothing is restored in
            // that case.
            if (Cache.contains("CacheKey_login_name")) {
                Cache.put("CacheKey_login_name", showData.get(0));
            }
            binding.rlArrow.setVisibility(View.GONE);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) ((RelativeLayout) binding.itvDelete.getParent()).getLayoutParams();
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        } else if (Cache.contains("CacheKey_login_name")) {
            Cache.put("CacheKey_login_name", showData.get(0));
        }

        // Refreshes the drop-down after showData has been changed in place.
        mAyAutoCompleteViewAdapter.notifyDataSetChanged();
    }

    private void toggleAutoCompleteView(View v) {
        if (!FastClickUtil.isFastDoubleClick()) {
            // Both popup flags are set on the field before showDropDown. The arrow then rotates
            // according to whether the popup actually appeared.
            if (!binding.etUser.isPopupShowing()) {
                binding.etUser.isAvailableShow(true);
                binding.etUser.setPopupShownStatus(true);
                binding.etUser.showDropDown();
                rotateArrow(binding.etUser.isPopupShowing());
            } else {
                dismissAutoCompleteView();
            }
        }
    }

    private void dismissAutoCompleteView() {
        // The arrow animates back only if a popup was showing, but both flags are reset either
        // way.
        if (binding.etUser.isPopupShowing()) {
            binding.etUser.dismissDropDown();
            rotateArrow(false);
        }
        binding.etUser.isAvailableShow(false);
        binding.etUser.setPopupShownStatus(false);
    }

    private void onPasswordChanged(Editable s) {
        // The password counts only at six or more characters. For example, "abcde" keeps the
        // button off, and "abcdef" turns it on if the name is set.
        passwordNotEmpty = !TextUtils.isEmpty(s.toString()) && s.toString().length() >= 6;
        binding.btBindLogin.setEnabled(userNotEmpty && passwordNotEmpty);
    }

    private void onUserNameChanged(Editable s) {
        // The clear icon becomes INVISIBLE rather than GONE, so it keeps its space in the layout.
        userNotEmpty = !TextUtils.isEmpty(s.toString());

        binding.btBindLogin.setEnabled(userNotEmpty && passwordNotEmpty);
        if (!TextUtils.isEmpty(s.toString())) {
            binding.itvDelete.setVisibility(View.VISIBLE);
        } else {
            binding.itvDelete.setVisibility(View.INVISIBLE);
        }
    }

    private boolean onPasswordEditorAction(TextView v, int actionId, KeyEvent event) {
        // Returning true consumes the done action; any other action falls through to the default
        // handling.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            binding.btBindLogin.performClick();
            return true;
        }
        return false;
    }

    /**
     * type is stored under operationType, and the other four keys are read back in onCreate. No
     * extraInfo key is put here, so oathBind passes null for it with these arguments.
     */
    public static BindFragment newInstance(int type, String shareMediaType, String openid, String nickname, String sign) {
        BindFragment fragment = new BindFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("operationType", type);
        bundle.putString("shareMediaType", shareMediaType);
        bundle.putString("openid", openid);
        bundle.putString("nickname", nickname);
        bundle.putString("sign", sign);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * 点击时间问题，在onClick方法末尾统一调用dismissAutoCompleteView()函数
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Clear and bind taps ignore fast double clicks. Clearing the name also refocuses the
        // field so it can be typed into again.
        if (id == R.id.rl_delete) {
            if (!FastClickUtil.isFastDoubleClick()) {
                dismissAutoCompleteView();
                // Setting empty text fires onUserNameChanged, which disables the button and hides
                // the clear icon.
                binding.etUser.setText("");
                binding.etUser.requestFocus();
            }
        } else if (id == R.id.bt_bind_login) {
            if (!FastClickUtil.isFastDoubleClick()) {
                readyLogin();
            }
        }
        dismissAutoCompleteView();
    }

    public void rotateArrow(boolean bool) {
        // Each call spins 0 to 180 degrees about the view's centre over 200 ms. When it ends, the
        // rotation property is set to 180 if bool is true and 0 otherwise, so the arrow stays in a
        // resting angle for each popup state.
        RotateAnimation animation = new RotateAnimation(0, 180, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(200);
        animation.setAnimationListener(new AnimationImpl() {
            @Override
            public void onAnimationEnd(Animation animation) {
                updateArrowRotation(bool, 180, 0, animation);
            }
        });
        binding.ivArrowDown.startAnimation(animation);
    }
    private void updateArrowRotation(boolean bool, int i, int v, Animation animation) {
        // i is the angle used when bool is true and v the angle used when it is false.
        binding.ivArrowDown.setRotation(bool ? (float) i : v);
    }

    private void readyLogin() {
        String mUser = binding.etUser.getText().toString();
        String mPass = binding.etPassword.getText().toString();
        String nameHint = AppResourceUtils.getResourceString(R.string.qy_login_username_cannot_be_empty);
        String passwordHint = AppResourceUtils.getResourceString(R.string.qy_login_password_cannot_be_empty);

        // These empty checks still matter because the done key calls performClick, and that
        // reaches onClick even while the button is disabled.
        if (TextUtils.isEmpty(mUser)) {
            ToastUtil.getInstance().showToast(nameHint, ToastUtil.TOAST_TYPE.WARNING);
            return;
        }
        if (TextUtils.isEmpty(mPass)) {
            ToastUtil.getInstance().showToast(passwordHint, ToastUtil.TOAST_TYPE.WARNING);
            return;
        }
        // The button stays disabled while the request is in flight; loginFail or the oathBind
        // callbacks turn it back on.
        binding.btBindLogin.setEnabled(false);
        showProgress();
        LoginServieImpl.loginV2(mUser, mPass, "pwd", "RSA", new AyResponseCallback<JSONObject>() {
            @Override
            public void onFail(ApiException e) {
                super.onFail(e);
                loginFail(e.message);
            }

            @Override
            public void onSuccess(JSONObject jsonObject) {
                super.onSuccess(jsonObject);
                if (jsonObject != null) {
                    int status = jsonObject.getIntValue("status");
                    int code = jsonObject.getIntValue("code");
                    String msg = jsonObject.getString("msg");
                    // A login succeeds only when status is 200 and code is 1000000. Status 2101
                    // opens the forced-upgrade screen, and any other status shows msg or the
                    // generic failure text.
                    if (status == 200 && code == 1000000) {
                        JSONObject result = jsonObject.getJSONObject("result");
                        if (result != null) {
                            //多因素验证功能
                            boolean needVerifyTwo = result.getBooleanValue("needVerifyTwo");
                            // When a second factor is required, progress is hidden and the
                            // second-factor route opens for a result with request code 768. No
                            // binding happens on this path.
                            if (needVerifyTwo) {
                                hideProgress();
                                String oauthCode = result.getString("oauthCode"); // 登录凭证
                                String userId = result.getString("userId");
                                // Uses the typed name when the server sends no userId.
                                String loginId = TextUtils.isEmpty(userId) ? mUser : userId;
                                ARouter.getInstance().build("/login/vertification")
                                        .withString("loginId", loginId)
                                        .withString("oauthCode", oauthCode)
                                        .navigation(getActivity(), 768);
                                return;
                            } else {
                                // Otherwise the profile is fetched, and the third-party binding
                                // starts only after it has been cached.
                                LoginServieImpl.loginUserInfo(new AyResponseCallback<JSONObject>() {
                                    @Override
                                    public void onFail(ApiException e) {
                                        super.onFail(e);
                                        loginFail(loginFailedMsg);
                                    }

                                    @Override
                                    public void onSuccess(JSONObject jsonObject) {
                                        super.onSuccess(jsonObject);
                                        hideProgress();
                                        if (jsonObject != null) {
                                            // On a parsed profile, the typed name, the user object
                                            // and the ids are cached. The name is added to the
                                            // saved accounts before oathBind runs.
                                            User user = jsonObject.getObject("result", User.class);
                                            if (user != null) {
                                                user.setLoginName(mUser);
                                                Cache.put("CacheKey_login_name", mUser);
                                                Cache.put("CacheKey_login_double_check_status", Boolean.TRUE);
                                                Cache.put("CacheKey_USER", user);
                                                Cache.put("CacheKey_USER_ID", user.getUserId());
                                                Cache.put("CacheKey_USER_ENT_ID", user.getEntId());
                                                Cache.put("CacheKey_login_userid", user.getUserId());
                                                LoginCacheUtil.cacheAccount(mUser);
                                                oathBind();
                                            } else {//result为空的情况
                                                String msg = TextUtils.isEmpty(jsonObject.getString("msg")) ? loginFailedMsg : jsonObject.getString("msg");
                                                loginFail(msg);
                                            }
                                        } else {//jsonObject为空的情况
                                            loginFail(loginFailedMsg);
                                        }
                                    }
                                });
                            }
                        } else {//result为空的情况
                            String failMsg = TextUtils.isEmpty(jsonObject.getString("msg")) ? loginFailedMsg : jsonObject.getString("msg");
                            loginFail(failMsg);
                        }
                    } else if (status == 2101) {
                        // This path calls neither loginFail nor hideProgress; it only navigates.
                        ARouter.getInstance().build("/anyuan_android/AppForcedUpgradeActivity")
                                .withString("app_forced_upgrade_msg", TextUtils.isEmpty(msg) ? updateAppMsg : msg)
                                .navigation();
                    } else {
                        String failMsg = TextUtils.isEmpty(msg) ? loginFailedMsg : msg;
                        loginFail(failMsg);
                    }
                }
                else
                {
                    loginFail(loginFailedMsg);
                }

            }
        });
    }

    /**
     * Shared failure path: it hides progress, clears the shared and org caches, shows the message,
     * and re-enables the button if the view still exists.
     */
    private void loginFail(String msg) {
        hideProgress();
        CleanCacheUtil.clearShareCache(getActivity());
        OrgServiceUtil.getOrgStructureService().cleanCacheOrg();
        showToast(msg);
        if (binding != null) {
            binding.btBindLogin.setEnabled(true);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the binding lets later network callbacks detect that the view was destroyed.
        binding = null;
    }

    /**
     * 绑定
     */
    public void oathBind() {
        // Sends the four identity fields to bind them to the account that just logged in. Success
        // and failure both close every activity and open the main screen with the optional
        // extraInfo argument; failure also shows the error as a toast.
        showProgress();
        LoginServiceUtil.getLoginService().oathBind(shareMediaType, openid, nickname, sign).subscribe(new AyResponseCallback<String>() {
            @Override
            public void onFail(ApiException e) {
                super.onFail(e);
                hideProgress();
                if (binding != null) {
                    binding.btBindLogin.setEnabled(true);
                }
                ToastUtil.getInstance().showToast(e.message, ToastUtil.TOAST_TYPE.ERROR);
                AppManager.getAppManager().finishAllActivity();
                Bundle bundle = getArguments();
                String extraInfo = null;
                if (bundle != null) {
                    extraInfo = bundle.getString("extraInfo");
                }
                RouterServiceUtil.jumpToMainActivity(true,extraInfo);
            }

            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);
                binding.btBindLogin.setEnabled(true);
                hideProgress();
                AppManager.getAppManager().finishAllActivity();
                Bundle bundle = getArguments();
                String extraInfo = null;
                if (bundle != null) {
                    extraInfo = bundle.getString("extraInfo");
                }
                RouterServiceUtil.jumpToMainActivity(true,extraInfo);
            }
        });
    }
}
