package com.altano.coreflow.proce.interfImpl;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.galveza.flowbase.model.node.Node;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.functions.Function;

/** The nodes of a flow instance (key, title and id of each) from the node list reply. */
public class InstanceNodeMapper implements Function<String, List<Node>> {
    @Override
    public List<Node> apply(String json) {
        JSONObject result = JSONObject.parseObject(FlowRequestApi.result(json).isEmpty() ? "{}" : "{\"data\":" + wrap(FlowRequestApi.result(json)) + "}");
        JSONArray data = result.getJSONArray("data");
        List<Node> nodes = new ArrayList<>();
        if (data == null) {
            return nodes;
        }
        for (int i = 0; i < data.size(); i++) {
            JSONObject o = data.getJSONObject(i);
            Node node = new Node();
            node.todoNodeId = o.getString("key");
            node.node_name = o.getString("title");
            node.node_id = o.getString("id");
            nodes.add(node);
        }
        return nodes;
    }

    /** The reply's result is either the node array or an object holding it under "data". */
    private static String wrap(String result) {
        if (result.startsWith("{")) {
            JSONArray data = JSONObject.parseObject(result).getJSONArray("data");
            return data == null ? "[]" : data.toJSONString();
        }
        return result;
    }
}
