/*
 * Shows the verify-failure toast for a NodeVerifyFail and replaces it with {false, node}, the
 * failed form of the [flag, node] arrays.
 */
package com.altano.coreflow.workflow;

import com.altano.coreflow.entity.NodeVerifyFail;
import com.altano.coreflow.info.view.FlowNodeViewUtil;
import com.altano.coreflow.workflow.model.FlowNode;

import io.reactivex.functions.Function;

/**
 * 描述: 验证失败提示
 */
public class VerifyFailFunc implements Function {
    public final FlowNode node;

    public VerifyFailFunc(ChildVerifyMapper childDetailSubmit, FlowNode node) {
        this.node = node;
    }

    @Override
    public Object apply(Object res) {
        FlowNodeViewUtil.showVerifyFailToast((NodeVerifyFail) res);
        // The node comes from the constructor, not from the input, so the node given at
        // construction is the one passed on.
        return new Object[]{false, node};
    }
}
