/*
 * Rx step for a failed node verification: it passes the failure to
 * FlowNodeViewUtil.showVerifyFailToast and returns false, and the constructor argument is unused.
 */
package com.altano.coreflow.info.view.slaveitem;

import com.altano.coreflow.entity.NodeVerifyFail;
import com.altano.coreflow.info.view.FlowNodeViewUtil;

import io.reactivex.functions.Function;

public class VerifyFailFunction implements Function<NodeVerifyFail, Boolean> {

   public VerifyFailFunction(Object holder) {

   }

    @Override
    public Boolean apply(NodeVerifyFail nodeVerifyFail) {
        FlowNodeViewUtil.showVerifyFailToast(nodeVerifyFail);
        return false;
    }
}
