/*
 * Handles the submit reply for InfoChildDetailDialogActivity. A success closes it with RESULT_OK;
 * a failure leaves it open and shows the message, where code 1006 gets the prohibited-submit
 * dialog instead of an error toast.
 */
package com.altano.coreflow.info;

import android.app.Activity;

import com.altano.appresource.util.ToastUtil;
import com.altano.base.httplib.callback.AyResponseCallback;
import com.altano.base.httplib.callback.ProgressDialogCallBack;
import com.altano.base.httplib.exception.ApiException;
import com.altano.coreflow.util.FormDialogUtil;

public class ChildDetailSubmitCallback extends AyResponseCallback {

    public final InfoChildDetailDialogActivity activity;

    public ChildDetailSubmitCallback(InfoChildDetailDialogActivity activity, ProgressDialogCallBack callBack) {
        // The ProgressDialogCallBack goes to the base callback, and this class makes no progress
        // calls of its own.
        super(callBack);
        this.activity = activity;
    }

    @Override
    public void onFail(ApiException e) {
        boolean prohibited = e.code == 1006;
        if (prohibited) {
            FormDialogUtil.showProhibitedSubmit(activity, e.message);
        } else {
            ToastUtil.getInstance().showToast(e.message, ToastUtil.TOAST_TYPE.ERROR);
        }
    }

    @Override
    public void onSuccess(Object t) {
        Boolean result = (Boolean) t;
        activity.setResult(Activity.RESULT_OK);
        activity.finish();
    }
}
