/*
 * Builds the request for the "huitui" action once a node is chosen in a node-selection dialog,
 * then hands it to OperateHandler.sendWithMessage with a title and the user's message. The
 * workflow id is read from the shared presenter at send time, while the instance and current node
 * ids are fixed when the listener is built.
 */
package com.altano.coreflow.inter.operate.impl;

import android.text.TextUtils;

import com.altano.base.httplib.param.RequestParams;
import com.altano.coreflow.R;
import com.altano.coreflow.view.FlowActionListeners;
import com.galveza.flowbase.model.node.Node;

public class BackNodeListener implements FlowActionListeners.FlowActionListener {
    public final OperateHandler presenter;
    public final String instantId;
    public final String nodeId;

    public BackNodeListener(OperateHandler presenter, String instantId, String nodeId) {
        this.presenter = presenter;
        this.instantId = instantId;
        this.nodeId = nodeId;
    }

    @Override
    public void onNodeSelected(Node node, String message) {
        RequestParams params = new RequestParams();
        params.add("workflowid", presenter.appId);
        params.add("instantid", instantId);
        params.add("action", "huitui");
        params.add("nodeid", nodeId);

        if (node != null) {
            params.add("backnodeid", node.todoNodeId);
        }
        // Uses the presenter's operateTitle inside title_format, falling back to the
        // action_rollback string when operateTitle is null or empty.
        String title = presenter.activity.getString(R.string.title_format, TextUtils.isEmpty(presenter.operateTitle) ? presenter.activity.getString(R.string.action_rollback) : presenter.operateTitle);
        OperateHandler.sendWithMessage(presenter, params, title, message);
    }
}
