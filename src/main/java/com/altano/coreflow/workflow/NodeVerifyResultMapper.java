/*
 * Failure branch of a node check. It shows the verify-fail toast for the NodeVerifyFail it
 * receives and emits {false, node}, so later steps know which node failed.
 */
package com.altano.coreflow.workflow;

import com.altano.coreflow.entity.NodeVerifyFail;
import com.altano.coreflow.info.view.FlowNodeViewUtil;
import com.altano.coreflow.workflow.model.FlowNode;

import io.reactivex.functions.Function;

public class NodeVerifyResultMapper implements Function {
    public final FlowNode node;

    public NodeVerifyResultMapper(NodeVerifyFlowMapper holder, FlowNode node) {
        this.node = node;
    }

    @Override
    public Object apply(Object o) {
        FlowNodeViewUtil.showVerifyFailToast((NodeVerifyFail) o);
        return new Object[] {false, node};
    }
}
