package com.altano.coreflow.info;

import com.altano.coreflow.entity.NodeVerifyFail;
import com.altano.coreflow.info.view.FlowNodeViewUtil;

import io.reactivex.functions.Function;

/**
 * Shows a verification-failure toast for the emitted NodeVerifyFail and maps it to false, so
 * downstream sees the check as failed. The constructor argument is not kept.
 */
public class NodeVerifyFailFunction implements Function {
    public NodeVerifyFailFunction(Object handler) {
    }

    @Override
    public Object apply(Object obj) {
        FlowNodeViewUtil.showVerifyFailToast((NodeVerifyFail) obj);
        return false;
    }
}
