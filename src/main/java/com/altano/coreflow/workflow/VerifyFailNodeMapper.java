package com.altano.coreflow.workflow;

import com.altano.coreflow.entity.NodeVerifyFail;
import com.altano.coreflow.info.view.FlowNodeViewUtil;
import com.altano.coreflow.workflow.model.FlowNode;

import io.reactivex.functions.Function;

/**
 * Shows the toast for a failed node check and emits {false, node} for the node given at
 * construction. The activity argument is not stored.
 */
public class VerifyFailNodeMapper implements Function<NodeVerifyFail, Object[]> {

    public final FlowNode node;

    public VerifyFailNodeMapper(FlowDetailActivity listener, FlowNode node) {
        this.node = node;
    }

    @Override
    public Object[] apply(NodeVerifyFail nodeVerifyFail) {
        FlowNodeViewUtil.showVerifyFailToast(nodeVerifyFail);
        return new Object[]{false, node};
    }
}
