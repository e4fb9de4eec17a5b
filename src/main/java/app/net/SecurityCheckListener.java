/*
 * Runs a throttled security check on resume. It fires at most once per interval across all
 * instances, refreshes the cached user from the private API, then asks StartupConfigRepo whether a
 * password change is forced. showSecurityRiskDialog builds at most one non-cancelable dialog, in
 * this priority: forced change, weak password, then two-step verification setup. A missing API, a
 * failed request or a non-User result falls back to the cached user, with no forced-change flag.
 */
package app.net;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;

import com.altano.appresource.entity.User;
import com.altano.appresource.resume.ResumeListener;
import com.altano.appresource.util.AppResourceUtils;
import com.altano.base.cache.Cache;
import com.altano.base.httplib.callback.AyResponseCallback;
import com.altano.base.httplib.exception.ApiException;
import com.galveza.export.ayprivate.AyPrivateServiceUtil;
import com.galveza.iot.R;
import com.galveza.view.AlertDialog;

import app.config.remote.StartupConfigRepo;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class SecurityCheckListener implements ResumeListener {
    /**
     * Must be bound before onResume; the refresh callbacks check that it is still alive before
     * acting.
     */
    public Activity activity;

    /**
     * Static, so it is shared by every listener; it starts at 0, so the first resume always
     * checks.
     */
    public static long lastCheckTime;
    /**
     * 2 × 60 × 1000 = 120000 ms. Example: a check at time t skips a resume at t+60s and runs again
     * at t+121s.
     */
    public static long checkIntervalMillis = 2 * 60 * 1000L;

    @Override
    public void bindActivity(Activity activity) {
        this.activity = activity;
    }

    /**
     * Passes false, so only the weak-password and two-step branches can apply.
     */
    public void checkCachedUser() {
        User user = (User) Cache.get("CacheKey_USER");
        if (user != null) {
            showSecurityRiskDialog(user, false);
        }
    }

    public void checkUserSecurity(User user) {
        StartupConfigRepo.checkTransferPermission(user.getEntId(), user.getUserId(), new AyResponseCallback<Boolean>() {
            @Override
            public void onFail(ApiException e) {
                super.onFail(e);
                // A failed permission check is treated as no forced change, so the local flags
                // still decide.
                showSecurityRiskDialog(user, false);
            }

            @Override
            public void onSuccess(Boolean needChangePassword) {
                super.onSuccess(needChangePassword);
                showSecurityRiskDialog(user, needChangePassword);
            }
        });
    }

    public void showSecurityRiskDialog(User user, boolean needChangePassword) {
        // The forced-change dialog returns early, so the weak-password and two-step checks are
        // skipped. Unlike PasswordRuleResumeListener, its button does not finish the activity.
        if (needChangePassword) {
            AlertDialog dialog = new AlertDialog(activity);
            dialog.setCannotCancel();
            dialog.getMessageView().setGravity(Gravity.CENTER);
            dialog.getMessageView().setTextColor(Color.parseColor("#ff333333"));
            dialog.getMessageView().setTextSize(17);

            dialog.setMessage(AppResourceUtils.getResourceString(activity, R.string.qy_resource_account_security_risk));

            dialog.getMessageExtraView().setGravity(Gravity.START);
            dialog.getMessageExtraView().setTextColor(Color.parseColor("#ff666666"));
            dialog.getMessageExtraView().setTextSize(13);

            dialog.setMessageExtra(String.format(AppResourceUtils.getResourceString(R.string.qy_resource_password_rule_changed), user.getEntName()));
            dialog.setNegativeButton(AppResourceUtils.getResourceString(activity, R.string.qy_resource_go_to_set), "#ff4680ff", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    // 跳转到修改密码页
                    AyPrivateServiceUtil.navigateForceModifyPasswordPage(true);
                }
            });
            return;
        }

        // else-if means a weak password takes priority over the two-step prompt, and a user with
        // neither flag gets no dialog.
        if (user.isWeakPassword()) {
            // 弹窗提示用户修改密码
            AlertDialog dialog = new AlertDialog(activity);
            dialog.setCannotCancel();
            dialog.getMessageView().setGravity(Gravity.CENTER);
            dialog.getMessageView().setTextColor(Color.parseColor("#ff333333"));
            dialog.getMessageView().setTextSize(17);

            dialog.setMessage(AppResourceUtils.getResourceString(activity, R.string.qy_resource_account_security_risk));

            dialog.getMessageExtraView().setGravity(Gravity.START);
            dialog.getMessageExtraView().setTextColor(Color.parseColor("#ff666666"));
            dialog.getMessageExtraView().setTextSize(13);

            dialog.setMessageExtra(AppResourceUtils.getResourceString(activity, R.string.qy_resource_modify_pwd_msg));
            dialog.setNegativeButton(AppResourceUtils.getResourceString(activity, R.string.qy_resource_go_to_set), "#ff4680ff", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    // 跳转到修改密码页
                    AyPrivateServiceUtil.navigateModifyPasswordPage(true);
                }
            });
        } else if (user.isNeedVerifyTwo()) {
            // 弹窗提示用户设置双重验证
            AlertDialog dialog = new AlertDialog(activity);
            dialog.setCannotCancel();
            dialog.getMessageView().setGravity(Gravity.CENTER);
            dialog.getMessageView().setTextColor(Color.parseColor("#ff333333"));
            dialog.getMessageView().setTextSize(17);

            dialog.setMessage(AppResourceUtils.getResourceString(activity, R.string.qy_resource_account_security_risk));

            dialog.getMessageExtraView().setGravity(Gravity.START);
            dialog.getMessageExtraView().setTextColor(Color.parseColor("#ff666666"));
            dialog.getMessageExtraView().setTextSize(13);

            dialog.setMessageExtra(AppResourceUtils.getResourceString(activity, R.string.qy_resource_two_verify_msg));
            dialog.setNegativeButton(AppResourceUtils.getResourceString(activity, R.string.qy_resource_go_to_open), "#ff4680ff", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    // 跳转到双重验证页
                    if (TextUtils.isEmpty(user.getPhone())) {
                        AyPrivateServiceUtil.navigateBindPhonePage("0", true);
                    } else {
                        AyPrivateServiceUtil.navigateTwoStepVerityPage("1", true);
                    }
                }
            });
        }
    }

    public final void refreshUserInfo() {
        User user = (User) Cache.get("CacheKey_USER");
        if (user == null) {
            return;
        }

        // Without the private API service, the cached user is checked directly.
        if (AyPrivateServiceUtil.getAyPrivateApiService() != null) {
            AyPrivateServiceUtil.getAyPrivateApiService().getUserInfo()
                    .subscribeOn(AndroidSchedulers.mainThread())
                    .subscribe(new AyResponseCallback<Object>() {
                        @Override
                        public void onFail(ApiException e) {
                            // Dialogs are skipped if the activity is gone or CacheKey_USER was
                            // deleted meanwhile, for example by CacheClearCallbackImpl.clearShare.
                            if (activity != null && !activity.isFinishing() && !activity.isDestroyed() && Cache.get("CacheKey_USER") != null) {
                                // Errors with code 2101 show nothing; any other error falls back
                                // to the cached user.
                                if (2101 != e.code) {
                                    checkCachedUser();
                                }
                            }
                        }

                        @Override
                        public void onSuccess(Object data) {
                            if (activity != null && !activity.isFinishing() && !activity.isDestroyed() && Cache.get("CacheKey_USER") != null) {
                                if (data instanceof User) {
                                    User user = (User) data;
                                    // The user, user id and enterprise id are cached before the
                                    // check; CurrentEntCookieUtil reads CacheKey_USER_ENT_ID.
                                    Cache.put("CacheKey_USER", user);
                                    Cache.put("CacheKey_USER_ID", user.getUserId());
                                    Cache.put("CacheKey_USER_ENT_ID", user.getEntId());
                                    checkUserSecurity(user);
                                } else {
                                    checkCachedUser();
                                }
                            }
                        }
                    });
        } else {
            checkCachedUser();
        }
    }

    @Override
    public void onResume() {
        long current = System.currentTimeMillis();
        long interval = current - lastCheckTime;
        if (interval > checkIntervalMillis) {
            // The timestamp is updated before the request, so a failed refresh still starts a new
            // interval.
            lastCheckTime = current;

            refreshUserInfo();
        }
    }
}
