/*
 * Reports the result of a flow action submitted for a FlowOperateHandler. Both paths hide the
 * host's progress, and a failure shows the error message. A body of exactly "true" shows a success
 * toast naming the operation, then calls finishAndRefresh on the host.
 */
package com.altano.coreflow.inter.operate.impl;

import com.altano.appresource.util.ToastUtil;
import com.altano.base.httplib.callback.AyResponseCallback;
import com.altano.base.httplib.callback.ProgressDialogCallBack;
import com.altano.base.httplib.exception.ApiException;
import com.altano.coreflow.FlowStrings;

public class ProcessResultCallback extends AyResponseCallback {

    public final FlowOperateHandler host;
    public final String name;

    public ProcessResultCallback(FlowOperateHandler host, ProgressDialogCallBack progressDialogCallBack, String operateName) {
        super(progressDialogCallBack);
        this.host = host;
        this.name = operateName;
    }

    @Override
    public void onFail(ApiException e) {
        host.hideProgressDialog();
        ToastUtil.getInstance().showToast(e.message, ToastUtil.TOAST_TYPE.ERROR);
    }

    @Override
    public void onSuccess(Object t) {
        String result = (String) t;
        host.hideProgressDialog();
        // Any other body, including "false", is ignored apart from hiding the progress.
        if ("true".equals(result)) {
            ToastUtil.getInstance().showToast(host.activity.getString(FlowStrings.operateSuccessFormat, name), ToastUtil.TOAST_TYPE.SUCCESS);
            host.finishAndRefresh();
        }
    }

}
