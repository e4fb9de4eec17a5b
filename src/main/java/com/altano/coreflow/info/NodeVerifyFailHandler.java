/*
 * Shows the verification failure as a toast and always maps it to false, which stops the later
 * submit checks. The constructor argument is ignored.
 */
package com.altano.coreflow.info;

import com.altano.coreflow.entity.NodeVerifyFail;
import com.altano.coreflow.info.view.FlowNodeViewUtil;

import io.reactivex.functions.Function;

public class NodeVerifyFailHandler implements Function<NodeVerifyFail, Boolean> {

    public NodeVerifyFailHandler(Object function) {
    }

    @Override
    public Boolean apply(NodeVerifyFail nodeVerifyFail) {
        FlowNodeViewUtil.showVerifyFailToast(nodeVerifyFail);
        return false;
    }
}
