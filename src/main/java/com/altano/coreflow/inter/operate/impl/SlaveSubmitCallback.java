/*
 * Handles a submit reply shaped as a flag followed by a message, on behalf of an OperateHandler.
 * When response[0] is true, control goes to OperateHandler.submitFlowData. Otherwise a
 * confirm/cancel dialog shows response[1] as its message, and confirming it hands this callback to
 * SlaveForceSubmitListener. Failures show a short toast.
 */
package com.altano.coreflow.inter.operate.impl;

import com.altano.appresource.util.ToastUtil;
import com.altano.base.httplib.callback.AyResponseCallback;
import com.altano.base.httplib.callback.ProgressDialogCallBack;
import com.altano.base.httplib.exception.ApiException;
import com.altano.coreflow.ResourceIdTableA;
import com.altano.coreflow.view.dialog.FlowDialog;

public class SlaveSubmitCallback extends AyResponseCallback<Object[]> {

    public final OperateHandler host;

    public SlaveSubmitCallback(OperateHandler host, ProgressDialogCallBack progressDialogCallBack) {
        super(progressDialogCallBack);
        this.host = host;
    }

    @Override
    public void onFail(ApiException e) {
        ToastUtil.getInstance().showShortToast(e.message);
    }

    @Override
    public void onSuccess(Object[] response) {
        // response[0] must be a non-null Boolean, or unboxing or the cast fails.
        if ((Boolean) response[0]) {
            OperateHandler.submitFlowData(host);
        } else {
            FlowDialog.ConfirmDialogBuilder builder = new FlowDialog.ConfirmDialogBuilder();
            // The dialog is built on the host's activity, so that activity must be set.
            builder.activity = host.activity;
            builder.title = ResourceIdTableA.tipTitle;
            builder.message = (String) response[1];
            builder.showPositive = true;
            builder.positiveRes = ResourceIdTableA.confirm;
            builder.showNegative = true;
            builder.negativeRes = ResourceIdTableA.cancel;

            FlowDialog dialog = builder.build();
            dialog.confirmListener = new SlaveForceSubmitListener(this);
            dialog.show();
        }
    }
}
