/*
 * Handles the server's answer about how the current flow node may be rolled back and opens the
 * matching node selection dialog. The progress dialog is hidden on both success and failure before
 * anything else is shown. A "previous" type opens the previous-node dialog with no node list. An
 * "any" type turns each entry of "data" into a Node and opens the any-node dialog, or shows an
 * error toast when no nodes exist. Any other type does nothing. The draft flag from the response
 * is passed to the dialog, and any exception while reading the JSON becomes a data error toast.
 */
package com.altano.coreflow.inter.operate.impl;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.altano.appresource.util.ToastUtil;
import com.altano.base.httplib.callback.AyResponseCallback;
import com.altano.base.httplib.callback.ProgressDialogCallBack;
import com.altano.base.httplib.exception.ApiException;
import com.altano.coreflow.ResourceIdTableA;
import com.altano.coreflow.view.NodeSelectDialog;
import com.galveza.flowbase.model.node.Node;

import java.util.ArrayList;

public class RollBackTypeCallback extends AyResponseCallback {
    public final FlowOperateHandler operator;

    public RollBackTypeCallback(FlowOperateHandler operator, ProgressDialogCallBack callBack) {
        super(callBack);
        this.operator = operator;
    }

    @Override
    public void onFail(ApiException e) {
        // The progress dialog is closed here before the error toast is shown.
        operator.hideProgressDialog();
        ToastUtil.getInstance().showToast(e.message, ToastUtil.TOAST_TYPE.ERROR);
    }

    @Override
    public void onSuccess(Object o) {
        JSONObject rollBackInfo = (JSONObject) o;
        operator.hideProgressDialog();

        try {
            // For "previous", no node list is needed, so null is passed. With fastjson,
            // getBooleanValue gives false when "draft" is absent.
            if ("previous".equals(rollBackInfo.get("type"))) {
                FlowOperateHandler.showNodeDialog(operator, null, rollBackInfo.getBooleanValue("draft"), NodeSelectDialog.Type.ROLL_BACK_PREVIOUS_NODE);
            } else if ("any".equals(rollBackInfo.get("type"))) {
                // When "data" is missing, this returns null and size() throws. The catch below
                // turns that into the data error toast.
                JSONArray resultArray = rollBackInfo.getJSONArray("data");
                ArrayList<Node> nodeList = new ArrayList<>();
                for (int i = 0; i < resultArray.size(); i++) {
                    JSONObject temp = resultArray.getJSONObject(i);
                    Node node = new Node();
                    node.todoNodeId = temp.getString("key");
                    node.node_name = temp.getString("title");
                    node.node_id = temp.getString("id");
                    nodeList.add(node);
                }
                // When the "data" array is empty, no dialog opens. An error toast appears instead,
                // naming the flow by its title or the to-do fallback.
                if (nodeList.size() > 0) {
                    FlowOperateHandler.showNodeDialog(operator, nodeList, rollBackInfo.getBooleanValue("draft"), NodeSelectDialog.Type.ROLL_BACK_ANY_NODE);
                } else {
                    String preTitle = TextUtils.isEmpty(operator.title)
                            ? operator.activity.getString(ResourceIdTableA.atom_flow_list_item_title_todo)
                            : operator.title;
                    String msg = operator.activity.getString(ResourceIdTableA.atom_flow_no_rollback_node, preTitle);
                    ToastUtil.getInstance().showToast(msg, ToastUtil.TOAST_TYPE.ERROR);
                }
            }
        } catch (Exception e) {
            // Any exception thrown in the try, from a bad cast to a missing field, ends here with
            // a generic data error toast.
            ToastUtil.getInstance().showToast(ResourceIdTableA.atom_flow_data_error, ToastUtil.TOAST_TYPE.ERROR);
        }
    }
}
