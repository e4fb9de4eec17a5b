/*
 * Sends the "cancelCommissioned" action for the handler's current workflow instance and node once
 * the user confirms the form dialog. The parameters come from the FlowOperateHandler's fields.
 * Sending, the message and handling of the result are left to FlowOperateHandler.sendWithMessage,
 * with the cancel-commission string as the title.
 */
package com.altano.coreflow.inter.operate.impl;

import android.text.TextUtils;

import com.altano.base.httplib.param.RequestParams;
import com.altano.coreflow.ResourceIdTableA;
import com.altano.coreflow.util.FormDialogUtil;
import com.galveza.view.AlertDialog;

public class CancelCommissionClick implements FormDialogUtil.DialogClick {
    public final FlowOperateHandler operator;

    public CancelCommissionClick(FlowOperateHandler operator) {
        this.operator = operator;
    }

    @Override
    public void dialogClick(AlertDialog dialog) {
        RequestParams requestParams = new RequestParams();
        requestParams.add("workflowid", operator.workflowId);
        requestParams.add("instantid", operator.instanceId);
        requestParams.add("action", "cancelCommissioned");
        requestParams.add("nodeid", operator.nodeId);
        // The real handler is optional. The parameter is left out when the value is null or empty,
        // so the request carries it only when the operator has one set.
        if (!TextUtils.isEmpty(operator.realHandler)) {
            requestParams.add("real_handler", operator.realHandler);
        }
        String title = operator.activity.getString(ResourceIdTableA.atom_flow_cancel_commission);
        // There is no free-text reason for this action, so an empty string is passed as the
        // message.
        FlowOperateHandler.sendWithMessage(operator, requestParams, title, "");
    }
}
