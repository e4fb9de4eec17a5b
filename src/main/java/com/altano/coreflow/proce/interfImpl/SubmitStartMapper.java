package com.altano.coreflow.proce.interfImpl;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.altano.base.httplib.exception.ApiException;
import com.altano.coreflow.workflow.view.NodeSelectDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * The state of an instance after a submit: [Boolean whether the flow has moved on (result.exist),
 * List&lt;NodeSelectDialog.NodeItem&gt; the next nodes the user may go on to handle (result.nodes)].
 */
public class SubmitStartMapper implements io.reactivex.functions.Function {
    @Override
    public Object apply(Object o) throws ApiException {
        JSONObject result = FlowRequestApi.resultObject((String) o);
        List<NodeSelectDialog.NodeItem> items = new ArrayList<>();
        JSONArray nodes = result.getJSONArray("nodes");
        for (int i = 0; nodes != null && i < nodes.size(); i++) {
            JSONObject node = nodes.getJSONObject(i);
            NodeSelectDialog.NodeItem item = new NodeSelectDialog.NodeItem();
            item.nodeId = node.containsKey("nodeId") ? node.getString("nodeId") : node.getString("node_id");
            item.nodeName = node.containsKey("nodeName") ? node.getString("nodeName") : node.getString("node_name");
            items.add(item);
        }
        return new Object[]{result.getBooleanValue("exist"), items};
    }
}
