/*
 * Handles the server reply that decides how the rollback target is chosen. The progress dialog is
 * hidden first on both paths. A "previous" type opens the select dialog with no node list. An
 * "any" type turns the data array into Node objects and opens the select dialog with them, or
 * shows no_rollback_node_format when the array is empty. An exception anywhere in this handling is
 * reported as rollback_node_error.
 */
package com.altano.coreflow.inter.operate.impl;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.altano.appresource.util.ToastUtil;
import com.altano.base.httplib.callback.AyResponseCallback;
import com.altano.base.httplib.callback.ProgressDialogCallBack;
import com.altano.base.httplib.exception.ApiException;
import com.altano.coreflow.R;
import com.altano.coreflow.view.FlowActionListeners;
import com.galveza.flowbase.model.FlowData;
import com.galveza.flowbase.model.NodesEntity;
import com.galveza.flowbase.model.node.Node;

import java.util.ArrayList;

public class RollbackNodesCallback extends AyResponseCallback<JSONObject> {
    public final OperateHandler presenter;
    public final String instantId;
    public final FlowData flowData;
    public final String reason;

    public RollbackNodesCallback(OperateHandler presenter, ProgressDialogCallBack callBack, String instantId, FlowData flowData, String reason) {
        super(callBack);
        this.presenter = presenter;
        this.instantId = instantId;
        this.flowData = flowData;
        this.reason = reason;
    }

    @Override
    public void onFail(ApiException ex) {
        presenter.hideProgressDialog();
        ToastUtil.getInstance().showToast(ex.message, ToastUtil.TOAST_TYPE.ERROR);
    }

    @Override
    public void onSuccess(JSONObject result) {
        presenter.hideProgressDialog();
        try {
            // Any other type value, or a missing one, matches neither branch, so nothing is shown
            // beyond hiding the progress dialog.
            if ("previous".equals(result.get("type"))) {
                // The current node key comes from the first entry of flowData.getNodes(), cast to
                // NodesEntity. An empty nodes list or a different type throws into the catch
                // below.
                OperateHandler.showSelectDialog(presenter, instantId, ((NodesEntity) flowData.getNodes().get(0)).getNode_key(), null, reason, FlowActionListeners.DialogType.ROLL_BACK_PREVIOUS_NODE);
            } else if ("any".equals(result.get("type"))) {
                JSONArray data = result.getJSONArray("data");
                ArrayList<Node> nodes = new ArrayList<>();
                for (int i = 0; i < data.size(); i++) {
                    JSONObject obj = data.getJSONObject(i);
                    Node node = new Node();
                    node.todoNodeId = obj.getString("key");
                    node.node_name = obj.getString("title");
                    node.node_id = obj.getString("id");
                    nodes.add(node);
                }
                if (nodes.size() > 0) {
                    OperateHandler.showSelectDialog(presenter, instantId, ((NodesEntity) flowData.getNodes().get(0)).getNode_key(), nodes, reason, FlowActionListeners.DialogType.ROLL_BACK_ANY_NODE);
                } else {
                    // Uses operateTitle in the message, falling back to action_rollback when it is
                    // null or empty.
                    String string = presenter.activity.getString(R.string.no_rollback_node_format, TextUtils.isEmpty(presenter.operateTitle) ? presenter.activity.getString(R.string.action_rollback) : presenter.operateTitle);
                    ToastUtil.getInstance().showToast(string, ToastUtil.TOAST_TYPE.ERROR);
                }
            }
        } catch (Exception e) {
            // Catches anything thrown while parsing or opening the dialog, such as a missing data
            // array or a failed cast, and shows one generic error.
            ToastUtil.getInstance().showToast(R.string.rollback_node_error, ToastUtil.TOAST_TYPE.ERROR);
        }
    }
}
