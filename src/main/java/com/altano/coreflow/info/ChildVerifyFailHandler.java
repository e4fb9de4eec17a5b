/*
 * Turns a failed node verification into a toast and the value false; the ChildDetailVerifyFunction
 * given to the constructor is not kept.
 */
package com.altano.coreflow.info;

import com.altano.coreflow.entity.NodeVerifyFail;
import com.altano.coreflow.info.view.FlowNodeViewUtil;

import io.reactivex.functions.Function;

public class ChildVerifyFailHandler implements Function<NodeVerifyFail, Boolean> {

    public ChildVerifyFailHandler(ChildDetailVerifyFunction childDetailVerifyFunction) {

    }

    @Override
    public Boolean apply(NodeVerifyFail nodeVerifyFail) {
        FlowNodeViewUtil.showVerifyFailToast(nodeVerifyFail);
        return false;
    }
}
