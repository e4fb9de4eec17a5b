/*
 * Takes a FlowNode and derives a table id from the schema belongs value of its first field. It
 * fetches form display info for the activity's enterprise, workflow id and node version under the
 * workflow type. The result is then mapped with InfoBlockLabelFunction, together with that table
 * id and the node.
 */
package com.altano.coreflow.workflow;

import com.altano.coreflow.info.view.FlowNodeViewUtil;
import com.altano.coreflow.workflow.model.FlowNode;
import com.galveza.flowbase.model.field.Field;

import java.util.List;

import io.reactivex.functions.Function;

/**
 * 描述: 节点详情加载
 */
public class NodeDetailLoader implements Function {
    public final FlowChildDetailActivity activity;

    public NodeDetailLoader(FlowChildDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public Object apply(Object node) {
        FlowNode flowNode = (FlowNode) node;
        //获取表信息
        List<Field> flowFields = flowNode.fields;
        // Stays empty when the node has no fields, and the fetch still runs with the empty table
        // id.
        String tableId = "";
        if (flowFields != null && !flowFields.isEmpty()) {
            // The first field's schema must be present, or getBelongs throws NullPointerException.
            tableId = flowFields.get(0).getSchema().getBelongs();
        }
        //获取表单显示信息
        return FlowNodeViewUtil.fetchStringResult(activity.mEntId,
                "workflow",
                activity.mWorkFlowId,
                activity.mNodeVersion,
                tableId)
                .map(new InfoBlockLabelFunction(this, tableId, flowNode));
    }


}
