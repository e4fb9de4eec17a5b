/*
 * Confirms an urge on a workflow record. It refuses an empty opinion, posts the urge action for
 * the handler's instance with the target node ids, and sends the opinion as the message through
 * FlowOperateHandler.sendWithMessage.
 */
package com.altano.coreflow.inter.operate.impl;

import android.text.TextUtils;

import com.altano.appresource.util.ToastUtil;
import com.altano.base.httplib.param.RequestParams;
import com.altano.coreflow.R;
import com.altano.coreflow.util.FormDialogUtil;
import com.galveza.view.AlertDialog;

import java.util.ArrayList;

public class FlowUrgeDialogClick implements FormDialogUtil.DialogClick {

    public final FlowOperateHandler handler;

    public FlowUrgeDialogClick(FlowOperateHandler owner) {
        this.handler = owner;
    }

    @Override
    public void dialogClick(AlertDialog dialog) {

        if (TextUtils.isEmpty(dialog.getMsg())){
            ToastUtil.getInstance().showShortToast(R.string.aypf_enter_opinion);
            return;
        }

        RequestParams postParams = new RequestParams();
        postParams.add("workflowid", handler.workflowId);
        postParams.add("instantid", handler.instanceId);
        postParams.add("action", "urge");

        ArrayList<String> nodeIds = handler.nodeIds;
        // A non-empty nodeIds list goes under the key nodeid; otherwise the single nodeId is sent
        // under nodeid[], so a null or empty list still targets one node.
        if (nodeIds != null && nodeIds.size() > 0) {
            postParams.add("nodeid", handler.nodeIds);
        } else {
            postParams.add("nodeid[]", handler.nodeId);
        }

        FlowOperateHandler.sendWithMessage(handler, postParams, handler.activity.getString( R.string.aypl_flow_operate_handle_urge), dialog.getMsg());

    }
}
