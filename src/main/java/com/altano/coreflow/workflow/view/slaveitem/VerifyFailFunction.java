/*
 * Shows a toast for a node verify failure through FlowNodeViewUtil and maps it to false. The
 * constructor argument is not stored.
 */
package com.altano.coreflow.workflow.view.slaveitem;

import com.altano.coreflow.entity.NodeVerifyFail;
import com.altano.coreflow.info.view.FlowNodeViewUtil;

import io.reactivex.functions.Function;

public class VerifyFailFunction implements Function<NodeVerifyFail, Boolean> {
    public VerifyFailFunction(SlaveItemVerifier slaveItemVerifier) {
    }

    @Override
    public Boolean apply(NodeVerifyFail failModel) {
        FlowNodeViewUtil.showVerifyFailToast(failModel);
        return Boolean.FALSE;
    }
}
