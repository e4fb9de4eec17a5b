package com.altano.coreflow.inter.operate.impl;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.altano.base.httplib.param.RequestParams;
import com.altano.coreflow.ResourceIdTableA;
import com.altano.coreflow.view.FlowActionListeners;
import com.altano.coreflow.workflow.FlowDetailActivity;
import com.galveza.flowbase.model.node.Node;

public class RollBackListener implements FlowActionListeners.FlowActionListener {
    public final FlowOperateHandler operator;
    public final boolean draftMode;

    public RollBackListener(FlowOperateHandler operator, boolean draftMode) {
        this.operator = operator;
        this.draftMode = draftMode;
    }

    @Override
    public void onConfirm(Node selectedNode, String operateRemark) {

        // In draft mode on the detail screen the form is saved before rolling back
        if (draftMode && operator.activity instanceof FlowDetailActivity) {
            operator.save(new Handler.Callback() {
                @Override
                public boolean handleMessage(@NonNull Message msg) {
                    RequestParams requestParams = new RequestParams();
                    requestParams.add("workflowid", operator.workflowId);
                    requestParams.add("instantid", operator.instanceId);
                    requestParams.add("action", "huitui");
                    requestParams.add("nodeid", operator.nodeId);
                    // A null selected node sends no backnodeid, and the server then receives only
                    // the current node.
                    if (selectedNode != null) {
                        requestParams.add("backnodeid", selectedNode.todoNodeId);
                    }
                    // The fallback is the to-do list item title when the operator's title is null
                    // or empty. The chosen text fills the rollback title template.
                    String preTitle = TextUtils.isEmpty(operator.title)
                            ? operator.activity.getString(ResourceIdTableA.atom_flow_list_item_title_todo)
                            : operator.title;
                    String title = operator.activity.getString(ResourceIdTableA.atom_flow_rollbackgai_3, preTitle);
                    FlowOperateHandler.sendWithMessage(operator, requestParams, title, operateRemark);
                    // Returning false from a Handler.Callback lets the Handler's own handleMessage
                    // run as well.
                    return false;
                }
            });
        } else {
            // This is the immediate path. The parameters and title are the same as in the save
            // callback above.
            RequestParams requestParams = new RequestParams();
            requestParams.add("workflowid", operator.workflowId);
            requestParams.add("instantid", operator.instanceId);
            requestParams.add("action", "huitui");
            requestParams.add("nodeid", operator.nodeId);
            if (selectedNode != null) {
                requestParams.add("backnodeid", selectedNode.todoNodeId);
            }
            String preTitle = TextUtils.isEmpty(operator.title)
                    ? operator.activity.getString(ResourceIdTableA.atom_flow_list_item_title_todo)
                    : operator.title;
            String title = operator.activity.getString(ResourceIdTableA.atom_flow_rollbackgai_3, preTitle);
            FlowOperateHandler.sendWithMessage(operator, requestParams, title, operateRemark);
        }
    }
}
