/*
 * After the user confirms, sends the "quhui" action for the operator's selected records. The typed
 * remark is the message, and the title is built from the operator's title or a sent-list fallback.
 * The selected node plays no part in the request. Sending is left to
 * OperateHandler.sendWithMessage.
 */
package com.altano.coreflow.inter.operate.impl;

import android.text.TextUtils;

import com.altano.base.httplib.param.RequestParams;
import com.altano.coreflow.ResourceIdTableA;
import com.altano.coreflow.view.FlowActionListeners;
import com.galveza.flowbase.model.node.Node;

public class RetrieveListener implements FlowActionListeners.FlowActionListener {
    public final OperateHandler recordOperator;

    public RetrieveListener(OperateHandler recordOperator) {
        this.recordOperator = recordOperator;
    }

    @Override
    public void onConfirm(Node selectedNode, String operateRemark) {
        RequestParams requestParams = new RequestParams();
        requestParams.add("action", "quhui");
        // The same action string is passed to buildRecordsJson, so the records payload matches the
        // action.
        requestParams.add("records", recordOperator.buildRecordsJson("quhui"));
        // When operateTitle is null or empty, the sent-list item title is used instead, and the
        // result fills the rollback title template.
        String preTitle = TextUtils.isEmpty(recordOperator.operateTitle)
                ? recordOperator.activity.getString(ResourceIdTableA.atom_flow_list_item_title_sent)
                : recordOperator.operateTitle;
        String title = recordOperator.activity.getString(ResourceIdTableA.atom_flow_rollbackgai_3, preTitle);
        OperateHandler.sendWithMessage(recordOperator, requestParams, title, operateRemark);
    }
}
