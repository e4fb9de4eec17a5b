/*
 * Finishes a request by showing the unfollow_success toast and calling presenter.onActionDone(7).
 * A failure only toasts the server message, and onActionDone is not called then.
 */
package com.altano.coreflow.inter.operate.impl;

import com.altano.appresource.util.ToastUtil;
import com.altano.base.httplib.callback.AyResponseCallback;
import com.altano.base.httplib.callback.ProgressDialogCallBack;
import com.altano.base.httplib.exception.ApiException;
import com.altano.coreflow.R;

public class InvalidSuccessCallback extends AyResponseCallback<String> {
    public final InfoBatchOperateHandler presenter;

    public InvalidSuccessCallback(InfoBatchOperateHandler presenter, ProgressDialogCallBack callBack) {
        super(callBack);
        this.presenter = presenter;
    }

    @Override
    public void onFail(ApiException ex) {
        ToastUtil.getInstance().showToast(ex.message, ToastUtil.TOAST_TYPE.ERROR);
    }

    @Override
    public void onSuccess(String entity) {
        ToastUtil.getInstance().showToast(R.string.unfollow_success, ToastUtil.TOAST_TYPE.SUCCESS);
        presenter.onActionDone(7);
    }
}
