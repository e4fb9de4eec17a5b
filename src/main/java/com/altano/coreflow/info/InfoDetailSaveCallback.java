/*
 * Reports the result of a save on the info detail screen, with the progress-dialog callback passed
 * to the base class. A true result reloads the activity's configuration and false does nothing. A
 * failure shows the error message as a toast.
 */
package com.altano.coreflow.info;

import com.altano.base.httplib.callback.AyResponseCallback;
import com.altano.base.httplib.callback.ProgressDialogCallBack;
import com.altano.base.httplib.exception.ApiException;

public class InfoDetailSaveCallback extends AyResponseCallback {

    public final InfoDetailActivity activity;

    public InfoDetailSaveCallback(InfoDetailActivity infoDetailActivity, ProgressDialogCallBack progressDialogCallBack) {
        super(progressDialogCallBack);
        this.activity = infoDetailActivity;
    }

    @Override
    public void onFail(ApiException apiException) {
        super.onFail(apiException);
        this.activity.showToast(apiException.getMessage());
    }

    @Override
    public void onSuccess(Object o) {
        if ((Boolean) o) {
            InfoDetailActivity.reloadConfig(this.activity);
        }
    }
}
