package com.galveza.flowbase.util;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.galveza.flowbase.model.FlowData;
import com.galveza.flowbase.model.MyStepsEntity;
import com.galveza.flowbase.model.NodesEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads a workflow list row (FlowData): the nodes it stands on, the user's step, and its colours.
 */
public class FlowUtil {

    /**
     * The key of the first node the flow stands on, or "" when there is none.
     */
    public static String getNodeId(FlowData flowData) {
        NodesEntity node = firstNode(flowData);
        return node == null || node.getNode_key() == null ? "" : node.getNode_key();
    }

    /**
     * The keys of all nodes the flow stands on (several in parallel branches).
     */
    public static ArrayList<String> getAllNodeIds(FlowData flowData) {
        ArrayList<String> ids = new ArrayList<>();
        if (flowData != null && flowData.getNodes() != null) {
            for (NodesEntity node : flowData.getNodes()) {
                if (node != null && !TextUtils.isEmpty(node.getNode_key())) {
                    ids.add(node.getNode_key());
                }
            }
        }
        return ids;
    }

    /**
     * The title of the first node the flow stands on, or "".
     */
    public static String getNodeTitle(FlowData flowData) {
        NodesEntity node = firstNode(flowData);
        return node == null || node.getNode_title() == null ? "" : node.getNode_title();
    }

    public static String getNodeName(FlowData flowData) {
        return getNodeTitle(flowData);
    }

    /**
     * The id of the user's first step on the flow, or "" when the user has none.
     */
    public static String getStepId(FlowData flowData) {
        if (flowData != null && flowData.getMy_steps() != null) {
            for (MyStepsEntity step : flowData.getMy_steps()) {
                if (step != null && !TextUtils.isEmpty(step.getStep_id())) {
                    return step.getStep_id();
                }
            }
        }
        return "";
    }

    /**
     * Colours keyed by field id from colours keyed "table_field" ("t1_f2" gives "f2"); keys without
     * "_" are kept as they are. null gives an empty map.
     */
    public static Map<String, String> parseFlowColor(JSONObject colors) {
        Map<String, String> map = new HashMap<>();
        if (colors != null) {
            for (String key : colors.keySet()) {
                map.put(fieldKey(key), colors.getString(key));
            }
        }
        return map;
    }

    /**
     * Fills each row's field and font colour maps (keyed by field id) from the colours the server
     * sent with it.
     */
    public static void setFieldColor(List<FlowData> list) {
        if (list == null) {
            return;
        }
        for (FlowData flowData : list) {
            if (flowData == null) {
                continue;
            }
            flowData.setFile_colormap(byField(flowData.getField_color()));
            flowData.setFont_colormap(byField(flowData.getFont_color()));
        }
    }

    private static Map<String, String> byField(Map<String, String> colors) {
        Map<String, String> map = new HashMap<>();
        if (colors != null) {
            for (Map.Entry<String, String> entry : colors.entrySet()) {
                map.put(fieldKey(entry.getKey()), entry.getValue());
            }
        }
        return map;
    }

    private static String fieldKey(String key) {
        int index = key.indexOf('_');
        return index >= 0 ? key.substring(index + 1) : key;
    }

    private static NodesEntity firstNode(FlowData flowData) {
        if (flowData == null || flowData.getNodes() == null || flowData.getNodes().isEmpty()) {
            return null;
        }
        return flowData.getNodes().get(0);
    }
}
