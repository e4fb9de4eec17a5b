/*
 * Confirms an accept-commission dialog by posting an acceptCommissioned action, with the
 * operator's records JSON and a localized message, through OperateHandler.sendWithMessage.
 */
package com.altano.coreflow.inter.operate.impl;

import com.altano.base.httplib.param.RequestParams;
import com.altano.coreflow.R;
import com.altano.coreflow.util.FormDialogUtil;
import com.galveza.view.AlertDialog;

public class AcceptCommissionedClick implements FormDialogUtil.DialogClick {

    public final OperateHandler operator;

    public AcceptCommissionedClick(OperateHandler operator) {
        this.operator = operator;
    }

    @Override
    public void dialogClick(AlertDialog dialog) {
        RequestParams params = new RequestParams();
        params.add("action", "acceptCommissioned");
        // The action string is used twice, as the request's action field and as the
        // buildRecordsJson argument, so changing one without the other makes them disagree.
        params.add("records", operator.buildRecordsJson("acceptCommissioned"));

        String msg = operator.activity.getString(R.string.cform_operate_execute_instance_15);
        OperateHandler.sendWithMessage(operator, params, msg, "");
    }

}
