package com.altano.coreflow.inter.operate.impl;

import com.altano.coreflow.view.dialog.FlowDialog;

/** Confirming the failed-check dialog of a get back goes on to the get-back node dialog. */
public class ResultDialogConfirmListener implements FlowDialog.ClickListener {
    public final ResultDialogCallback callback;

    public ResultDialogConfirmListener(ResultDialogCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(FlowDialog dialog, boolean confirmed) {
        if (confirmed) {
            OperateHandler.showBackDialog(callback.recordOperator);
        }
    }
}
