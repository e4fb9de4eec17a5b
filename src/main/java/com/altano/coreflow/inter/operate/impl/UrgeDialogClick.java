/*
 * Sends the "urge" action for the operator's selected records once the dialog is confirmed. The
 * text typed in the dialog is required and is sent as the message, under a fixed resource title,
 * through OperateHandler.sendWithMessage.
 */
package com.altano.coreflow.inter.operate.impl;

import android.text.TextUtils;

import com.altano.appresource.util.ToastUtil;
import com.altano.base.httplib.param.RequestParams;
import com.altano.coreflow.ResourceIdTableA;
import com.altano.coreflow.util.FormDialogUtil;
import com.galveza.view.AlertDialog;

public class UrgeDialogClick implements FormDialogUtil.DialogClick {

    public final OperateHandler recordOperator;

    public UrgeDialogClick(OperateHandler recordOperator) {
        this.recordOperator = recordOperator;
    }

    @Override
    public void dialogClick(AlertDialog dialog) {
        // An empty or null reason shows a prompt toast and returns, so no urge request is sent
        // without text.
        if (TextUtils.isEmpty(dialog.getMsg())) {
            ToastUtil.getInstance().showShortToast(ResourceIdTableA.atom_flow_input_reason);
            return;
        }
        RequestParams requestParams = new RequestParams();
        requestParams.add("action", "urge");
        requestParams.add("records", recordOperator.buildRecordsJson("urge"));
        // The title is a fixed resource string, and the message is read from the dialog a second
        // time, after the emptiness check.
        OperateHandler.sendWithMessage(recordOperator, requestParams,
                recordOperator.activity.getString(ResourceIdTableA.atom_login_name),
                dialog.getMsg());
    }
}
