/*
 * Receives the parsed status and message of the pre-interrupt check. When the server allows the
 * action, it moves on to the interrupt confirmation. When the server refuses, it shows the
 * server's text in a confirm dialog. The confirm dialog's listener is given this callback, so it
 * can reach the same operator.
 */
package com.altano.coreflow.inter.operate.impl;

import com.altano.appresource.util.ToastUtil;
import com.altano.base.httplib.callback.AyResponseCallback;
import com.altano.base.httplib.callback.ProgressDialogCallBack;
import com.altano.base.httplib.exception.ApiException;
import com.altano.coreflow.ResourceIdTableA;
import com.altano.coreflow.view.dialog.FlowDialog;

/**
 * Same [status, message] handling as ResultDialogCallback. Success calls showInterruptConfirm, and
 * the failure dialog uses InterruptResultDialogConfirmListener.
 */
public class InterruptResultDialogCallback extends AyResponseCallback {

    public final OperateHandler recordOperator;

    public InterruptResultDialogCallback(OperateHandler record, ProgressDialogCallBack callBack) {
        super(callBack);
        recordOperator = record;
    }

    @Override
    public void onFail(ApiException e) {
        ToastUtil.getInstance().showShortToast(e.message);
    }

    @Override
    public void onSuccess(Object o) {
        // The parsed result must be an array with a Boolean status at index 0. When the status is
        // false, index 1 must hold the message string.
        Object[] result = (Object[]) o;
        boolean status = (boolean) result[0];
        if (status) {
            OperateHandler.showInterruptConfirm(recordOperator);
        } else {
            // Show the server message in a confirm dialog
            FlowDialog.ConfirmDialogBuilder builder = new FlowDialog.ConfirmDialogBuilder();
            builder.activity = recordOperator.activity;
            builder.title = ResourceIdTableA.atom_flow_tip;
            builder.message = (String) result[1];
            builder.cancelable = true;
            builder.negativeText = ResourceIdTableA.atom_flow_cancel;
            builder.showNegative = true;
            builder.positiveText = ResourceIdTableA.atom_flow_confirm;
            FlowDialog confirmDialog = builder.build();
            // The listener keeps a reference to this callback, so it can read recordOperator when
            // the user confirms.
            confirmDialog.dialogListener = new InterruptResultDialogConfirmListener(this);
            confirmDialog.show();
        }
    }
}
