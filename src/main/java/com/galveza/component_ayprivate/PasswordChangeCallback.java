/*
 * Completes a password change for ModifyPasswordActivity. Both outcomes hide the activity's
 * progress dialog. A failure shows the exception's message, and success passes the old and new
 * passwords captured at construction to onPasswordChanged.
 */
package com.galveza.component_ayprivate;

import com.altano.appresource.util.ToastUtil;
import com.altano.base.httplib.callback.AyResponseCallback;
import com.altano.base.httplib.exception.ApiException;

public class PasswordChangeCallback extends AyResponseCallback<Boolean> {

    public final ModifyPasswordActivity activity;
    public final String oldPassword;
    public final String newPassword;

    /**
     * No ProgressDialogCallBack is handed to the base class; each handler hides the activity's own
     * dialog instead.
     */
    public PasswordChangeCallback(ModifyPasswordActivity activity, String oldPwd, String newPwd) {
        this.activity = activity;
        oldPassword = oldPwd;
        newPassword = newPwd;
    }

    @Override
    public void onFail(ApiException e) {
        super.onFail(e);
        activity.hideProgressDialog();
        ToastUtil.getInstance().showShortToast(e.message);
    }

    @Override
    public void onSuccess(Boolean o) {
        super.onSuccess(o);
        // The dialog is hidden before onPasswordChanged runs, so it is gone whatever that method
        // does next.
        activity.hideProgressDialog();
        activity.onPasswordChanged(oldPassword, newPassword);
    }
}
