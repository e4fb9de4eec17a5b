/*
 * On every resume, this asks StartupConfigRepo about the cached user's enterprise and user id.
 * When the answer is true, it builds a non-cancelable dialog saying the password rule changed. Its
 * only button opens the forced password change page and finishes the bound activity. bindActivity
 * must run before onResume, because the dialog is built on the stored activity.
 */
package app.net;

import android.app.Activity;
import android.graphics.Color;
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

public class PasswordRuleResumeListener implements ResumeListener {
    public Activity activity;

    @Override
    public void bindActivity(Activity activity) {
        this.activity = activity;
    }

    public void checkPasswordRule() {
        User user = (User) Cache.get("CacheKey_USER");
        // Without a cached user, no request is made.
        if (user == null) {
            return;
        }
        StartupConfigRepo.checkTransferPermission(user.getEntId(), user.getUserId(), new AyResponseCallback<Boolean>() {
            @Override
            public void onFail(ApiException e) {
                // A failed request adds nothing beyond the base callback, so no dialog is built.
                super.onFail(e);
            }

            @Override
            public void onSuccess(Boolean needCheck) {
                super.onSuccess(needCheck);
                if (needCheck) {
                    showPasswordRuleDialog(user);
                }
            }
        });
    }

    public void showPasswordRuleDialog(User user) {
        AlertDialog dialog = new AlertDialog(activity);
        // The dialog cannot be cancelled, so the button is the only way out.
        dialog.setCannotCancel();
        dialog.getMessageView().setGravity(Gravity.CENTER);
        dialog.getMessageView().setTextColor(Color.parseColor("#ff333333"));
        dialog.getMessageView().setTextSize(17);

        dialog.setMessage(AppResourceUtils.getResourceString(activity, R.string.qy_resource_account_security_risk));

        dialog.getMessageExtraView().setGravity(Gravity.START);
        dialog.getMessageExtraView().setTextColor(Color.parseColor("#ff666666"));
        dialog.getMessageExtraView().setTextSize(13);

        // The enterprise name is substituted into the rule-changed text.
        dialog.setMessageExtra(String.format(AppResourceUtils.getResourceString(R.string.qy_resource_password_rule_changed), user.getEntName()));
        dialog.setNegativeButton(AppResourceUtils.getResourceString(activity, R.string.qy_resource_go_to_set), "#ff4680ff", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // 跳转到修改密码页
                AyPrivateServiceUtil.navigateForceModifyPasswordPage(true);
                // Finishing the bound activity after navigating removes it from the back stack.
                activity.finish();
            }
        });
    }

    @Override
    public void onResume() {
        // Unlike SecurityCheckListener, this check is not throttled and runs on every resume.
        checkPasswordRule();
    }
}
