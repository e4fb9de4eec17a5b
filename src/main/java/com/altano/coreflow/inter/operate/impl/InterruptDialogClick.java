/*
 * Sends the "interrupt" action for the operator's selected records, using the text typed in the
 * dialog as the required reason. The request, its title and the reason all go to
 * OperateHandler.sendWithMessage.
 */
package com.altano.coreflow.inter.operate.impl;

import android.text.TextUtils;

import com.altano.appresource.util.ToastUtil;
import com.altano.base.httplib.param.RequestParams;
import com.altano.coreflow.ResourceIdTableA;
import com.altano.coreflow.util.FormDialogUtil;
import com.galveza.view.AlertDialog;

public class InterruptDialogClick implements FormDialogUtil.DialogClick {

    public final OperateHandler recordOperator;

    public InterruptDialogClick(OperateHandler recordOperator) {
        this.recordOperator = recordOperator;
    }

    @Override
    public void dialogClick(AlertDialog dialog) {
        String msg = dialog.getMsg();
        // The reason is required. When it is null or empty, a prompt toast appears and no request
        // is sent.
        if (TextUtils.isEmpty(msg)) {
            ToastUtil.getInstance().showShortToast(ResourceIdTableA.atom_flow_input_reason);
            return;
        }
        RequestParams requestParams = new RequestParams();
        requestParams.add("action", "interrupt");
        requestParams.add("records", recordOperator.buildRecordsJson("interrupt"));
        // When the operator has no title of its own, a fixed resource string is used instead. The
        // chosen text is then formatted into the interrupt title template.
        String preTitle = TextUtils.isEmpty(recordOperator.operateTitle)
                ? recordOperator.activity.getString(ResourceIdTableA.atom_qingjiashenpi_3)
                : recordOperator.operateTitle;
        String title = recordOperator.activity.getString(ResourceIdTableA.atom_flow_pici_3, preTitle);
        OperateHandler.sendWithMessage(recordOperator, requestParams, title, msg);
    }
}
