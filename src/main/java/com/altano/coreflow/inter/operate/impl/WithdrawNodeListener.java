/*
 * Sends the "quhui" action once the node-selection dialog reports a choice. It uses the
 * presenter's workflow and instance ids, and passes the remind text on as the message.
 */
package com.altano.coreflow.inter.operate.impl;

import android.text.TextUtils;

import com.altano.base.httplib.param.RequestParams;
import com.altano.coreflow.R;
import com.altano.coreflow.view.FlowActionListeners;
import com.galveza.flowbase.model.node.Node;

public class WithdrawNodeListener implements FlowActionListeners.FlowActionListener {
    public final FlowOperateHandler presenter;

    public WithdrawNodeListener(FlowOperateHandler presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onNodeSelected(Node node, String remindMsg) {
        RequestParams params = new RequestParams();
        params.add("workflowid", presenter.workflowId);
        params.add("instantid", presenter.instanceId);
        params.add("action", "quhui");
        params.add("nodeid", presenter.pendingNote);

        // Falls back to action_withdraw inside title_format when presenter.title is null or empty.
        String title = presenter.activity.getString(R.string.title_format, TextUtils.isEmpty(presenter.title) ? presenter.activity.getString(R.string.action_withdraw) : presenter.title);
        FlowOperateHandler.sendWithMessage(presenter, params, title, remindMsg);
    }
}
