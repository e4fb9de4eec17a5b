package com.altano.coreflow.inter.operate.impl;

import com.altano.coreflow.view.dialog.FlowDialog;

/** Confirming the failed state check of an interrupt goes on to the interrupt dialog. */
public class BreakFlowConfirmListener implements FlowDialog.ClickListener {
    public final BreakFlowCallback callback;

    public BreakFlowConfirmListener(BreakFlowCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(FlowDialog dialog, boolean confirmed) {
        if (confirmed) {
            FlowOperateHandler.showInterruptDialog(callback.presenter);
        }
    }
}
