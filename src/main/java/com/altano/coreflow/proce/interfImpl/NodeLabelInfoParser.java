package com.altano.coreflow.proce.interfImpl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.altano.base.httplib.exception.ApiException;
import com.altano.coreflow.util.FormDataUtil;
import com.altano.coreflow.util.FormUtil;
import com.altano.coreflow.workflow.model.FlowNode;
import com.galveza.flowbase.util.JsonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The node list of a workflow instance's detail page, as the positional array the detail pages
 * read: 0 todo node id (extra param), 1 List&lt;FlowNode&gt; nodes (each with its sub-tables and the
 * given workflow and instance ids), 2 node version, 3 DetailOperateModel buttons, 4 node/step id,
 * 5 attachment config, 6 real handler name (pending message), 7 real handler, 8 last operate key,
 * 9 node filter, 10 handler key, 11 Map table id to record id. Read from a status 200/1200 reply's
 * result (or from the reply itself when it carries no result object).
 */
public class NodeLabelInfoParser implements io.reactivex.functions.Function {
    public final String workflowId;
    public final String instanceId;

    public NodeLabelInfoParser(String workflowId, String instanceId) {
        this.workflowId = workflowId;
        this.instanceId = instanceId;
    }

    @Override
    public Object apply(Object o) throws ApiException {
        JSONObject reply = FlowRequestApi.check(((String) o).replaceAll(":null", ":\"\""));
        JSONObject result = reply.get("result") instanceof JSONObject ? reply.getJSONObject("result") : reply;

        List<FlowNode> nodes = new ArrayList<>();
        JSONArray nodeArray = result.get("nodes") instanceof JSONArray ? result.getJSONArray("nodes") : new JSONArray();
        for (int i = 0; i < nodeArray.size(); i++) {
            JSONObject nodeJson = nodeArray.getJSONObject(i);
            FlowNode node = JSON.toJavaObject(nodeJson, FlowNode.class);
            node.slaves = FormDataUtil.getNodeSlave(nodeJson);
            if (node.workflow_id == null) {
                node.workflow_id = workflowId;
            }
            if (node.instance_id == null) {
                node.instance_id = instanceId;
            }
            nodes.add(node);
        }

        JSONObject operate = result.get("operate") instanceof JSONObject ? result.getJSONObject("operate") : new JSONObject();
        Map<String, String> recordIds = new HashMap<>();
        JSONObject records = result.get("recordIds") instanceof JSONObject ? result.getJSONObject("recordIds") : new JSONObject();
        for (String key : records.keySet()) {
            recordIds.put(key, records.getString(key));
        }
        String nodeFilter = result.getString("nodeFilter");
        return new Object[]{
                str(result, "todoNodeId"),
                nodes,
                str(result, "version"),
                FormDataUtil.parseOperate(operate),
                str(result, "stepId"),
                FormUtil.parseAttachConfigJson(JsonUtil.toObject(result.get("attachFieldsConfig"))),
                str(result, "real_handler_name"),
                str(result, "real_handler"),
                str(result, "lastOperateKey"),
                nodeFilter == null ? "" : nodeFilter,
                str(result, "handlerKey"),
                recordIds};
    }

    private static String str(JSONObject obj, String key) {
        String value = obj.getString(key);
        return value == null ? "" : value;
    }
}
