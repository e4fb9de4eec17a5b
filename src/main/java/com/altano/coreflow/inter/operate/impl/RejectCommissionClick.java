/*
 * Sends the "rejectCommissioned" action for the handler's current workflow instance and node once
 * the form dialog is confirmed. It uses the same parameters as the cancel-commission click, under
 * a reject-commission title. Sending and result handling go through
 * FlowOperateHandler.sendWithMessage, with an empty message.
 */
package com.altano.coreflow.inter.operate.impl;

import android.text.TextUtils;

import com.altano.base.httplib.param.RequestParams;
import com.altano.coreflow.ResourceIdTableA;
import com.altano.coreflow.util.FormDialogUtil;
import com.galveza.view.AlertDialog;

public class RejectCommissionClick implements FormDialogUtil.DialogClick {
    public final FlowOperateHandler operator;

    public RejectCommissionClick(FlowOperateHandler operator) {
        this.operator = operator;
    }

    @Override
    public void dialogClick(AlertDialog dialog) {
        RequestParams requestParams = new RequestParams();
        requestParams.add("workflowid", operator.workflowId);
        requestParams.add("instantid", operator.instanceId);
        requestParams.add("action", "rejectCommissioned");
        requestParams.add("nodeid", operator.nodeId);
        // The real_handler parameter is added only when the operator has a non-empty value.
        // Otherwise the request goes out without it.
        if (!TextUtils.isEmpty(operator.realHandler)) {
            requestParams.add("real_handler", operator.realHandler);
        }
        String title = operator.activity.getString(ResourceIdTableA.atom_flow_reject_commission);
        FlowOperateHandler.sendWithMessage(operator, requestParams, title, "");
    }
}
