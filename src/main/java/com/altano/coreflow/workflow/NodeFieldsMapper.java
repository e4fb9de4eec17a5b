/*
 * Loads the layout text for a flow-detail node and hands it, with the node and its sub-form id, to
 * FormIndexSetupMapper.
 */
package com.altano.coreflow.workflow;

import com.altano.coreflow.info.view.FlowNodeViewUtil;
import com.altano.coreflow.workflow.model.FlowNode;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

public class NodeFieldsMapper implements Function<FlowNode, Observable<Object>> {

    public final FlowDetailActivity activity;

    public NodeFieldsMapper(FlowDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public Observable<Object> apply(FlowNode node) {
        // The sub-form id comes from the belongs value in the first field's schema. A null or
        // empty field list keeps it as the empty string.
        String slaveId = "";
        if (node.fields != null && !node.fields.isEmpty()) {
            slaveId = node.fields.get(0).getSchema().getBelongs();
        }
        FlowDetailActivity activity = this.activity;
        // The fixed "workflow" type goes along with the activity's entity id, workflow id and
        // current node index.
        return FlowNodeViewUtil.fetchStringResult(activity.entId, "workflow", activity.workflowId, activity.currentNodeIndex, slaveId)
                .map(new FormIndexSetupMapper(this, slaveId, node));
    }
}
