/*
 * Acts on a validation reply for a FlowOperateHandler. The parsed result is an array: index 0 says
 * whether validation passed and index 1 holds the message. A pass saves at once through
 * host.save(null). A fail shows a confirm dialog with both confirm and cancel buttons, the
 * validation title and that message, and its clicks go to a ValidationDialogClick built with this
 * callback.
 */
package com.altano.coreflow.inter.operate.impl;

import com.altano.appresource.util.ToastUtil;
import com.altano.base.httplib.callback.AyResponseCallback;
import com.altano.base.httplib.callback.ProgressDialogCallBack;
import com.altano.base.httplib.exception.ApiException;
import com.altano.coreflow.FlowStrings;
import com.altano.coreflow.view.dialog.FlowDialog;

public class ValidationCallback extends AyResponseCallback {
    public final FlowOperateHandler host;

    public ValidationCallback(FlowOperateHandler host, ProgressDialogCallBack progressDialogCallBack) {
        super(progressDialogCallBack);
        this.host = host;
    }

    @Override
    public void onFail(ApiException e) {
        // A failed request only shows a toast; nothing is saved and no dialog opens.
        ToastUtil.getInstance().showToast(e.message, ToastUtil.TOAST_TYPE.ERROR);
    }

    @Override
    public void onSuccess(Object t) {
        Object[] result = (Object[]) t;
        boolean passed = (boolean) result[0];
        if (passed) {
            host.save(null);
        } else {
            FlowDialog.ConfirmDialogBuilder builder = new FlowDialog.ConfirmDialogBuilder();
            builder.activity = host.activity;
            builder.title = FlowStrings.validationTitle;
            builder.message = (String) result[1];
            builder.hasCancel = true;
            builder.confirmText = FlowStrings.validationConfirm;
            builder.hasConfirm = true;
            builder.cancelText = FlowStrings.validationCancel;

            FlowDialog dialog = builder.build();
            dialog.listener = new ValidationDialogClick(this);
            dialog.show();
        }
    }
}
