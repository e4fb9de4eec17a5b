/*
 * Turns a server reply that should be the text "true" into user feedback. A failure shows the
 * error message as an error toast. Any reply shows a short success or failure toast, and the
 * owning FlowOperateHandler is refreshed only on "true".
 */
package com.altano.coreflow.inter.operate.impl;

import com.altano.appresource.util.ToastUtil;
import com.altano.base.httplib.callback.AyResponseCallback;
import com.altano.base.httplib.callback.ProgressDialogCallBack;
import com.altano.base.httplib.exception.ApiException;
import com.altano.coreflow.ResourceIdTableA;

public class BooleanResponseCallback extends AyResponseCallback {

    public final FlowOperateHandler host;

    public BooleanResponseCallback(FlowOperateHandler host, ProgressDialogCallBack progressDialogCallBack) {
        super(progressDialogCallBack);
        this.host = host;
    }

    @Override
    public void onFail(ApiException e) {
        ToastUtil.getInstance().showToast(e.message, ToastUtil.TOAST_TYPE.ERROR);
    }

    @Override
    public void onSuccess(Object response) {
        // Only the exact string "true" counts as success, so null or any other text gives the
        // failure toast and no refresh; a reply that is not a String fails the cast.
        boolean status = "true".equals((String) response);
        ToastUtil.getInstance().showShortToast(status ? ResourceIdTableA.operateSuccess : ResourceIdTableA.operateFailed);
        if (status) host.refresh();
    }
}
