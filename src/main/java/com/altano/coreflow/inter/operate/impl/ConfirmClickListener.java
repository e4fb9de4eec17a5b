/*
 * Handles the confirm button of a node selection dialog for a batch operation. Unless the first
 * option is the "none" marker, it submits the selected nodes for the operator's enterprise, app
 * and table through FlowRequestApi. On success it shows a success toast and reports the action as
 * done to the operator. On failure it shows the server's error message. In every case the dialog
 * is dismissed right after the click, without waiting for the request to finish.
 */
package com.altano.coreflow.inter.operate.impl;

import android.view.View;

import com.altano.appresource.util.ToastUtil;
import com.altano.base.httplib.callback.AyResponseCallback;
import com.altano.base.httplib.exception.ApiException;
import com.altano.coreflow.ResourceIdTableA;
import com.altano.coreflow.proce.interfImpl.FlowRequestApi;
import com.galveza.view.AlertDialog;

import java.util.ArrayList;

public class ConfirmClickListener implements View.OnClickListener {
    public final InfoBatchOperateHandler nodeOperator;
    public final String[] options;
    public final ArrayList selectedNodes;
    public final AlertDialog dialog;

    public ConfirmClickListener(InfoBatchOperateHandler operator, String[] options, ArrayList mSelectNode, AlertDialog dialog) {
        nodeOperator = operator;
        this.options = options;
        this.selectedNodes = mSelectNode;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // The options array must hold at least one element, because an empty array throws here.
        // When options[0] is "none", no request is sent and the click only closes the dialog.
        if (!"none".equals(options[0])) {
            FlowRequestApi.submitSelectedNodes(nodeOperator.entId, nodeOperator.appId, nodeOperator.tableId,
                    selectedNodes, new AyResponseCallback(nodeOperator) {
                        @Override
                        public void onFail(ApiException e) {
                            ToastUtil.getInstance().showToast(e.message, ToastUtil.TOAST_TYPE.ERROR);
                        }

                        @Override
                        public void onSuccess(Object o) {
                            String result = (String) o;
                            ToastUtil.getInstance().showToast(ResourceIdTableA.atom_flow_operate_success, ToastUtil.TOAST_TYPE.SUCCESS);
                            // This runs only after the server reports success, so the handler is
                            // told the batch action finished only when it actually did.
                            nodeOperator.onActionDone(3);
                        }
                    });
        }
        // This runs outside the if and right after the request is started, so the dialog closes at
        // once in both cases.
        dialog.dismiss();
    }
}
