package com.altano.coreflow.inter.operate.impl;

import com.altano.coreflow.view.dialog.FlowDialog;

/** Confirming the failed state check of a get back opens the get-back dialog anyway. */
public class SubmitForceListener implements FlowDialog.ClickListener {
    public final SubmitResultCallback callback;

    public SubmitForceListener(SubmitResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(FlowDialog dialog, boolean confirmed) {
        if (confirmed) {
            FlowOperateHandler.showGetBackDialog(callback.host);
        }
    }
}
