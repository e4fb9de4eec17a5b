/*
 * Handles the server's answer to the roll-back state check of a flow instance. A passing check
 * goes straight to loading the roll-back options. A failing check shows a confirm dialog with the
 * server's message and loads them only on confirmation. Both paths end in loadRollBackConfig,
 * which hands the handler to RollBackTypeCallback twice.
 */
package com.altano.coreflow.inter.operate.impl;

import com.altano.appresource.util.ToastUtil;
import com.altano.base.httplib.RetrofitManager;
import com.altano.base.httplib.Rx;
import com.altano.base.httplib.callback.AyResponseCallback;
import com.altano.base.httplib.callback.ProgressDialogCallBack;
import com.altano.base.httplib.exception.ApiException;
import com.altano.coreflow.FlowStrings;
import com.altano.coreflow.proce.interf.WorkflowApi;
import com.altano.coreflow.proce.interfImpl.ResultObjectMapper;
import com.altano.coreflow.view.dialog.FlowDialog;

/**
 * State check of a roll back ([passed, message]). Passing loads the roll-back config; failing
 * asks first and loads it when the user confirms.
 */
public class BackspaceCallback extends AyResponseCallback<Object[]> {
    /**
     * Supplies the dialog's activity and the ids sent with the roll-back request.
     */
    public final FlowOperateHandler host;

    public BackspaceCallback(FlowOperateHandler host, ProgressDialogCallBack callBack) {
        super(callBack);
        this.host = host;
    }

    @Override
    public void onFail(ApiException e) {
        // A failed check only shows the error as a toast; no roll-back options are loaded.
        ToastUtil.getInstance().showToast(e.message, ToastUtil.TOAST_TYPE.ERROR);
    }

    @Override
    public void onSuccess(Object[] response) {
        // response[0] must be a non-null Boolean, since unboxing null throws NullPointerException;
        // response[1] is read only when it is false.
        if ((Boolean) response[0]) {
            loadRollBackConfig(host);
        } else {
            FlowDialog.ConfirmDialogBuilder builder = new FlowDialog.ConfirmDialogBuilder();
            builder.activity = host.activity;
            builder.message = (String) response[1];
            builder.showNegative = true;
            builder.showPositive = true;
            builder.positiveText = FlowStrings.validationConfirm;
            FlowDialog dialog = builder.build();
            // Cancelling closes the dialog without loading anything.
            dialog.confirmListener = (d, confirmed) -> {
                if (confirmed) {
                    loadRollBackConfig(host);
                }
            };
            dialog.show();
        }
    }

    /** Loads the roll-back type and nodes of the instance; RollBackTypeCallback shows them. */
    public static void loadRollBackConfig(FlowOperateHandler host) {
        // Sends entId, instanceId, workflowId and rollbackId from the handler, so these must be
        // set before the check runs.
        Rx.req(RetrofitManager.create(WorkflowApi.class).getRollbackList(host.entId, host.instanceId, host.workflowId, host.rollbackId),
                new ResultObjectMapper()).subscribe(new RollBackTypeCallback(host, host));
    }
}
