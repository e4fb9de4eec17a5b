/*
 * Ends the account unregister flow. On success it shows a success toast, hides the progress
 * indicator, finishes every activity through AppManager and opens login with argument 1. On
 * failure it shows an error toast and only hides the progress indicator.
 */
package com.galveza.component_ayprivate;

import android.text.TextUtils;

import com.altano.appresource.AppManager;
import com.altano.appresource.util.ToastUtil;
import com.altano.base.httplib.callback.AyResponseCallback;
import com.altano.base.httplib.exception.ApiException;
import com.galveza.component.login.api.util.LoginServiceUtil;

public class UnRegisterAccountCallback extends AyResponseCallback<Boolean> {
    private final UnRegisterAccountActivity unRegisterAccountActivity;

    public UnRegisterAccountCallback(UnRegisterAccountActivity unRegisterAccountActivity) {
        this.unRegisterAccountActivity = unRegisterAccountActivity;
    }

    @Override
    public void onFail(ApiException e) {
        super.onFail(e);
        // An empty server message falls back to the unregister-failed string from resources.
        ToastUtil.getInstance().showToast(TextUtils.isEmpty(e.message) ? unRegisterAccountActivity.getResources().getString(StringResourceIds.unregisterFailed) : e.message, ToastUtil.TOAST_TYPE.ERROR);
        unRegisterAccountActivity.hideProgress();
    }

    @Override
    public void onSuccess(Boolean s) {
        super.onSuccess(s);
        ToastUtil.getInstance().showToast(StringResourceIds.unregisterSuccess, ToastUtil.TOAST_TYPE.SUCCESS);
        unRegisterAccountActivity.hideProgress();
        AppManager.getAppManager().finishAllActivity();
        LoginServiceUtil.goLogin(1);
    }

}
