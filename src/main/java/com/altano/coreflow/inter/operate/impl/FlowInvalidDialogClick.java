/*
 * Turns confirmation of the invalid dialog into an "invalid" request. A non-empty reason is
 * required, and the node id is chosen from the presenter's label the same way as for interrupt.
 * The reason travels both as the message request field and as the message argument to
 * FlowOperateHandler.sendWithMessage.
 */
package com.altano.coreflow.inter.operate.impl;

import android.text.TextUtils;

import com.altano.appresource.util.ToastUtil;
import com.altano.base.httplib.param.RequestParams;
import com.altano.coreflow.R;
import com.altano.coreflow.util.FormDialogUtil;
import com.galveza.view.AlertDialog;

public class FlowInvalidDialogClick implements FormDialogUtil.DialogClick {

    public final FlowOperateHandler presenter;

    public FlowInvalidDialogClick(FlowOperateHandler presenter) {
        this.presenter = presenter;
    }

    @Override
    public void dialogClick(AlertDialog alertDialog) {
        String msg = alertDialog.getMsg();
        // An empty reason shows reason_required and returns before any request is built.
        if (TextUtils.isEmpty(msg)) {
            ToastUtil.getInstance().showShortToast(R.string.reason_required);
            return;
        }
        RequestParams params = new RequestParams();
        params.add("workflowid", presenter.workflowId);
        params.add("instantid", presenter.instanceId);
        params.add("action", "invalid");
        // The reason is put in the request body here and is also passed separately to
        // sendWithMessage below.
        params.add("message", msg);

        // For either of these two label values, nodeid holds a single id. Otherwise a non-empty
        // nodeIds list is sent under nodeid, and failing that the single nodeId goes under
        // nodeid[].
        if ("待办工作".equals(presenter.label) || "current".equals(presenter.label)) {
            params.add("nodeid", presenter.nodeId);
        } else {
            if (presenter.nodeIds != null && presenter.nodeIds.size() > 0) {
                params.add("nodeid", presenter.nodeIds);
            } else {
                params.add("nodeid[]", presenter.nodeId);
            }
        }

        // Falls back to action_invalid inside the title when presenter.title is null or empty.
        String title = presenter.activity.getString(R.string.title_format_with_reason, TextUtils.isEmpty(presenter.title) ? presenter.activity.getString(R.string.action_invalid) : presenter.title);
        FlowOperateHandler.sendWithMessage(presenter, params, title, msg);
    }
}
