/*
 * Turns a confirmed FlowDialog click into a delete of the workflow instance held by the callback's
 * presenter handler. A cancelled click does nothing. deleteInstance is static, so
 * RiskControlPassClick can reuse it.
 */
package com.altano.coreflow.inter.operate.impl;

import com.altano.base.httplib.RetrofitManager;
import com.altano.base.httplib.Rx;
import com.altano.coreflow.proce.interf.WorkflowApi;
import com.altano.coreflow.proce.interfImpl.StatusTrueMapper;
import com.altano.coreflow.view.dialog.FlowDialog;

/** Submitting despite the server's suggestion deletes the instance. */
public class RiskControlDialogListener implements FlowDialog.ClickListener {
    public final ConfirmDialogCallback callback;

    public RiskControlDialogListener(ConfirmDialogCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(FlowDialog dialog, boolean confirmed) {
        if (confirmed) {
            deleteInstance(callback.presenter);
        }
    }

    /** Deletes the handler's workflow instance; success toasts and refreshes the list. */
    public static void deleteInstance(FlowOperateHandler handler) {
        // The request is keyed by the handler's entId, workflowId and instanceId, read at call
        // time. Its reply goes to a BooleanResponseCallback that gets the handler as both
        // arguments.
        Rx.req(RetrofitManager.create(WorkflowApi.class).deleteWorkflowInstance(handler.entId, handler.workflowId, handler.instanceId),
                new StatusTrueMapper()).subscribe(new BooleanResponseCallback(handler, handler));
    }
}
