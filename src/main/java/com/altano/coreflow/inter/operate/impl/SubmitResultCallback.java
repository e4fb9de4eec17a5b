/*
 * Handles a flow submit reply shaped as a flag followed by a message, on behalf of a
 * FlowOperateHandler. When response[0] is true, FlowOperateHandler.showGetBackDialog runs for the
 * host. Otherwise a confirm/cancel dialog shows response[1] as its message, and confirming it
 * hands this callback to SubmitForceListener. Failures show an error toast.
 */
package com.altano.coreflow.inter.operate.impl;

import com.altano.appresource.util.ToastUtil;
import com.altano.base.httplib.callback.AyResponseCallback;
import com.altano.base.httplib.callback.ProgressDialogCallBack;
import com.altano.base.httplib.exception.ApiException;
import com.altano.coreflow.ResourceIdTableA;
import com.altano.coreflow.view.dialog.FlowDialog;

public class SubmitResultCallback extends AyResponseCallback<Object[]> {

    public final FlowOperateHandler host;

    public SubmitResultCallback(FlowOperateHandler host, ProgressDialogCallBack progressDialogCallBack) {
        super(progressDialogCallBack);
        this.host = host;
    }

    @Override
    public void onFail(ApiException e) {
        ToastUtil.getInstance().showToast(e.message, ToastUtil.TOAST_TYPE.ERROR);
    }

    @Override
    public void onSuccess(Object[] response) {
        // response[0] must be a non-null Boolean, or unboxing or the cast fails.
        if ((Boolean) response[0]) {
            FlowOperateHandler.showGetBackDialog(host);
        } else {
            FlowDialog.ConfirmDialogBuilder builder = new FlowDialog.ConfirmDialogBuilder();
            builder.activity = host.activity;
            builder.title = ResourceIdTableA.tipTitle;
            // The message must be a String when the flag is false.
            builder.message = (String) response[1];
            builder.showPositive = true;
            builder.positiveRes = ResourceIdTableA.confirm;
            builder.showNegative = true;
            builder.negativeRes = ResourceIdTableA.cancel;

            FlowDialog dialog = builder.build();
            dialog.confirmListener = new SubmitForceListener(this);
            dialog.show();
        }
    }
}
