package com.altano.coreflow.inter.operate.impl;

import com.altano.coreflow.view.dialog.FlowDialog;

/** Confirming the failed-check dialog of an interrupt goes on to the interrupt confirm dialog. */
public class InterruptResultDialogConfirmListener implements FlowDialog.ClickListener {
    public final InterruptResultDialogCallback callback;

    public InterruptResultDialogConfirmListener(InterruptResultDialogCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(FlowDialog dialog, boolean confirmed) {
        if (confirmed) {
            OperateHandler.showInterruptConfirm(callback.recordOperator);
        }
    }
}
