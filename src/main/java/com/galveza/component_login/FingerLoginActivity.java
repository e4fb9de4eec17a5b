/*
 * Fingerprint unlock screen for a returning user. onCreate sets up the FingerprintIdentify helper;
 * if it is available, it shows the cached user's avatar and name and opens the fingerprint dialog
 * after 500 ms. Each dialog call starts one identify session, and the listener's callbacks move
 * the dialog through its mismatch, failure and success states. Success leads to startMain, which
 * forwards the launch intent's extras to the main screen. The password routes lead to startLogin,
 * which clears cached data and opens LoginActivity. Both routes finish this activity, and onPause
 * dismisses the dialog and cancels identification.
 */
package com.galveza.component_login;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import androidx.annotation.Nullable;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.altano.appresource.AppManager;
import com.altano.appresource.BaseActivity2;
import com.altano.appresource.entity.User;
import com.altano.appresource.util.AppResourceUtils;
import com.altano.appresource.util.CleanCacheUtil;
import com.altano.appresource.util.ToastUtil;
import com.altano.appresource.view.titlebar.TitleBarConfig;
import com.altano.base.cache.Cache;
import com.galveza.component_login.databinding.QyLoginActivityFingerLoginBinding;
import com.galveza.component_login.view.FingerCheckDialog;
import com.galveza.export.org.OrgServiceUtil;
import com.galveza.export.router.RouterServiceUtil;

import com.bumptech.glide.Glide;
import com.wei.android.lib.fingerprintidentify.FingerprintIdentify;
import com.wei.android.lib.fingerprintidentify.base.BaseFingerprint.IdentifyListener;

/**
 * 指纹登录
 */
@Route(path = "/login/finger")
public class FingerLoginActivity extends BaseActivity2 implements View.OnClickListener {
    /**
     * Stays null when fingerprint is unavailable, because onCreate returns before inflating.
     */
    private QyLoginActivityFingerLoginBinding binding;

    /**
     * Used from onPause even on the early-exit path, so it must be created before the availability
     * check.
     */
    private FingerprintIdentify mFingerprintIdentify;

    /**
     * Replaced on every showFingerDialog call; the listener callbacks and cancelFingerDialog act
     * on whichever dialog is current.
     */
    private FingerCheckDialog dialog;
    // 最大识别数量
    private static final int MAX_AVAILABLE_TIMES = 5;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mFingerprintIdentify = new FingerprintIdentify(this);
        mFingerprintIdentify.setSupportAndroidL(true);
        mFingerprintIdentify.init();

        // When isFingerprintEnable() reports false, no layout is inflated and the user goes straight to the main
        // screen without a prompt.
        boolean isFingerEnable = mFingerprintIdentify.isFingerprintEnable();
        if (!isFingerEnable) {
            startMain();
            finish();
            return;
        }
        binding = QyLoginActivityFingerLoginBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        binding.startFinger.setOnClickListener(this);
        binding.toLogin.setOnClickListener(this);
        loadUser();

        // The Handler is created on the main thread here, so the delayed dialog opens on that
        // thread once the layout has been set.
        new Handler().postDelayed(this::showFingerDialog, 500);

    }

    @Override
    public void onPause() {
        // Identification is not restarted when the screen comes back; the start_finger button
        // calls showFingerDialog again.
        super.onPause();
        if (dialog != null) {
            dialog.dismiss();
        }
        mFingerprintIdentify.cancelIdentify();
    }

    /**
     * 加载用户头像
     */
    private void loadUser() {
        // LoginActivity.init deletes this key, so after a password login screen has opened, the
        // avatar and name keep their layout defaults.
        User user = (User) Cache.get("CacheKey_USER");
        if (user == null) {
            return;
        }
        Glide.with(this)
                .load(user.getAvatar())
                .circleCrop()
                .placeholder(R.drawable.user_circle)
                .into(binding.loginAvatar);

        binding.loginName.setText(user.getRealName());
    }

    @Override
    public int activityBgResId() {
        return R.color.bg_second;
    }

    @Nullable
    @Override
    public TitleBarConfig configTitleBar() {
        return null;
    }

    @Override
    public void onBackAction() {
        // Back exits the app through AppManager rather than returning to a previous screen.
        AppManager.getAppManager().AppExit(FingerLoginActivity.this, false);
    }

    @Override
    public int bodyBgResId() {
        return R.color.all_transparent;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.start_finger) {
            showFingerDialog();
        } else if (v.getId() == R.id.to_login) {
            startLogin();
        }
    }

    /**
     * Builds a new dialog each time and hands MAX_AVAILABLE_TIMES (5) and the callback to startIdentify().
     */
    private void showFingerDialog() {
        String message = AppResourceUtils.getResourceString(
            R.string.qy_resource_verify_finger_printer);
        String cancelButtonText = AppResourceUtils.getResourceString(R.string.qy_resource_cancel);
        dialog = new FingerCheckDialog(this);
        dialog.setImage(R.drawable.qy_login_ic_finger);
        dialog.setMessage(message);
        // Cancel only dismisses and calls cancelIdentify(); the user stays on this screen.
        dialog.setPositiveButton(cancelButtonText, this::cancelFingerDialog);
        String loginByPswText = AppResourceUtils.getResourceString(
            R.string.qy_login_login_by_password);

        String tooManyTimesWarnText = AppResourceUtils.getResourceString(
            R.string.qy_login_too_many_times);

        // The library gets a budget of 5 attempts; onNotMatch fires for each wrong finger until
        // the budget runs out, then onFailed fires.
        mFingerprintIdentify.startIdentify(
            MAX_AVAILABLE_TIMES,
            new IdentifyListener() {
                @Override
                public void onNotMatch(int availableTimes) {
                    String misMatchText = AppResourceUtils.getResourceString(
                        R.string.qy_login_finger_print_dismatch);

                    dialog.setMessage(misMatchText);
                    dialog.shakeImage();
                    dialog.setNegativeButton(
                        loginByPswText,
                        this::loginWithPasswordOnMismatch);
                }

                @Override
                public void onSucceed() {
                    String confirmSuccessText = AppResourceUtils.getResourceString(
                        R.string.qy_login_verify_success);
                    ToastUtil.getInstance().showToast(confirmSuccessText, ToastUtil.TOAST_TYPE.SUCCESS);
                    dialog.dismiss();
                    // The session is cancelled before the delayed jump so no further callbacks
                    // reach a dismissed dialog.
                    mFingerprintIdentify.cancelIdentify();
                    // 界面跳转
                    new Handler().postDelayed(this::gotoMainAfterSuccess, 200);
                }

                @Override
                public void onFailed(boolean isDeviceLocked) {
                    mFingerprintIdentify.cancelIdentify();
                    dialog.setMessage(tooManyTimesWarnText);
                    dialog.setImage(null);
                    dialog.setNegativeButton(
                        loginByPswText,
                        this::loginWithPasswordOnFailed);
                }

                @Override
                public void onStartFailedByDeviceLocked() {
                    mFingerprintIdentify.cancelIdentify();
                    dialog.setMessage(tooManyTimesWarnText);
                    dialog.setImage(null);
                    dialog.setNegativeButton(
                        loginByPswText,
                        this::loginWithPasswordOnLocked);
                }

                // The three password handlers are identical: dismiss, cancelIdentify(), then startLogin, which
                // finishes this activity.
                private void loginWithPasswordOnLocked(View view) {
                    dialog.dismiss();
                    mFingerprintIdentify.cancelIdentify();
                    startLogin();
                }

                private void gotoMainAfterSuccess() {
                    startMain();
                    finish();
                }

                private void loginWithPasswordOnFailed(View view) {
                    dialog.dismiss();
                    mFingerprintIdentify.cancelIdentify();
                    startLogin();
                }

                private void loginWithPasswordOnMismatch(View view) {
                    dialog.dismiss();
                    mFingerprintIdentify.cancelIdentify();
                    startLogin();
                }
            });
    }

    /**
     * Positive-button handler; identification stays cancelled until the user taps start_finger.
     */
    private void cancelFingerDialog(View view) {
        dialog.dismiss();
        mFingerprintIdentify.cancelIdentify();
    }

    private void startMain() {
        // The first argument is always true. toScan defaults to false, and any other extra missing
        // from the launch intent is passed on as null.
        RouterServiceUtil.jumpToMainActivity(
            true,
            getIntent().getBooleanExtra("toScan", false),
            getIntent().getStringExtra("extraInfo"))
            .withAction(getIntent().getAction())
            .withString("shortcutExtraData", getIntent().getStringExtra("shortcutExtraData"))
            .withParcelable("LocalPushData", getIntent().getParcelableExtra("LocalPushData"))
            .withSerializable("PushClickType", getIntent().getSerializableExtra("PushClickType"))
            .withParcelable(
                "RemotePushNotificationMessage",
                getIntent().getParcelableExtra("RemotePushNotificationMessage"))
            .withString("targetId", getIntent().getStringExtra("targetId"))
            .navigation();
    }

    private void startLogin() {
        // Clears the shared and org caches first, so the password login starts without the
        // previous session's data.
        CleanCacheUtil.clearShareCache(this);
        OrgServiceUtil.getOrgStructureService().cleanCacheOrg();
        Intent intent = new Intent();
        intent.setClass(this, LoginActivity.class);
        startActivity(intent);
        finish();
        // Called after finish(), so this transition applies to this screen closing as
        // LoginActivity appears.
        overridePendingTransition(
            R.anim.alpha_in2,
            R.anim.qy_view_alpha_in);
    }
}
