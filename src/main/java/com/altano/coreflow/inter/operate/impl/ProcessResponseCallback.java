/*
 * Reports the result of a batch operate request. Failures run the base failure handling and then
 * toast the server message, while success toasts a fixed success text and tells the owner the
 * action is done.
 */
package com.altano.coreflow.inter.operate.impl;

import com.altano.appresource.util.ToastUtil;
import com.altano.base.httplib.callback.AyResponseCallback;
import com.altano.base.httplib.callback.ProgressDialogCallBack;
import com.altano.base.httplib.exception.ApiException;
import com.altano.coreflow.R;

public class ProcessResponseCallback extends AyResponseCallback<String> {

    public final InfoBatchOperateHandler handler;

    public ProcessResponseCallback(InfoBatchOperateHandler owner, ProgressDialogCallBack callback) {
        super(callback);
        this.handler = owner;
    }

    @Override
    public void onFail(ApiException e) {
        // The base handling runs before the error toast.
        super.onFail(e);
        ToastUtil.getInstance().showToast(e.message, ToastUtil.TOAST_TYPE.ERROR);
    }

    @Override
    public void onSuccess(String s) {
        ToastUtil.getInstance().showToast(R.string.aypf_pattern_success, ToastUtil.TOAST_TYPE.SUCCESS);
        handler.onActionDone(5);
    }
}
