/*
 * Confirms a reject-commission dialog by posting a rejectCommissioned action, with records built
 * for that action and a localized message, through OperateHandler.sendWithMessage.
 */
package com.altano.coreflow.inter.operate.impl;

import com.altano.base.httplib.param.RequestParams;
import com.altano.coreflow.R;
import com.altano.coreflow.util.FormDialogUtil;
import com.galveza.view.AlertDialog;

public class RejectCommissionedClick implements FormDialogUtil.DialogClick {

    public final OperateHandler operator;

    public RejectCommissionedClick(OperateHandler operator) {
        this.operator = operator;
    }

    @Override
    public void dialogClick(AlertDialog dialog) {
        RequestParams params = new RequestParams();
        params.add("action", "rejectCommissioned");
        params.add("records", operator.buildRecordsJson("rejectCommissioned"));

        String msg = operator.activity.getString(R.string.cform_operate_execute_instance_16);
        // The call matches AcceptCommissionedClick, including the trailing empty string; only the
        // action and the message resource differ.
        OperateHandler.sendWithMessage(operator, params, msg, "");
    }

}
