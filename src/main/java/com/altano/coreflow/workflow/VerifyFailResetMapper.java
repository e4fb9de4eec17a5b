package com.altano.coreflow.workflow;

import com.altano.coreflow.entity.NodeVerifyFail;
import com.altano.coreflow.info.view.FlowNodeViewUtil;

import io.reactivex.functions.Function;

/**
 * Shows the toast for a failed node check and emits false in place of the failure object. The
 * constructor argument is not stored.
 */
public class VerifyFailResetMapper implements Function<NodeVerifyFail, Object> {

    public VerifyFailResetMapper(NodeVerifyFunc nodeVerifyFunc) {
    }

    @Override
    public Object apply(NodeVerifyFail nodeVerifyFail) {
        FlowNodeViewUtil.showVerifyFailToast(nodeVerifyFail);
        return false;
    }
}
