/*
 * Turns a confirmed FlowDialog click into OperateHandler.submitFlowData on the
 * SlaveSubmitCallback's host. A cancelled click leaves the data unsubmitted.
 */
package com.altano.coreflow.inter.operate.impl;

import com.altano.coreflow.view.dialog.FlowDialog;

/** Confirming the config warning submits the flow data anyway. */
public class SlaveForceSubmitListener implements FlowDialog.ClickListener {
    public final SlaveSubmitCallback callback;

    public SlaveForceSubmitListener(SlaveSubmitCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(FlowDialog dialog, boolean confirmed) {
        if (confirmed) {
            // host is read when the click happens, not when the listener is built.
            OperateHandler.submitFlowData(callback.host);
        }
    }
}
