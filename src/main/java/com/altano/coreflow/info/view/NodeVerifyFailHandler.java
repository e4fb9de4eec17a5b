/*
 * Shows the node verification failure through FlowNodeViewUtil.showVerifyFailToast and maps it to
 * false; the constructor argument is not stored.
 */
package com.altano.coreflow.info.view;

import com.altano.coreflow.entity.NodeVerifyFail;

import io.reactivex.functions.Function;

public class NodeVerifyFailHandler implements Function<NodeVerifyFail, Boolean> {
    public NodeVerifyFailHandler(Object stage) {}

    @Override
    public Boolean apply(NodeVerifyFail nodeVerifyFail) {
        FlowNodeViewUtil.showVerifyFailToast(nodeVerifyFail);
        return false;
    }
}
