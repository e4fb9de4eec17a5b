package com.altano.coreflow.info;

import com.altano.coreflow.entity.NodeVerifyFail;
import com.altano.coreflow.info.view.FlowNodeViewUtil;

import p.a.j0.o_2;

/**
 * Shows the toast for a failed node check.
 */
public class VerifyFailHandler implements o_2 {
    public VerifyFailHandler(InfoSlaveNewActivity.SaveFunction function) {
    }

    @Override
    public Object apply(Object obj) {
        FlowNodeViewUtil.showVerifyFailToast((NodeVerifyFail) obj);
        // FALSE is returned for every failure.
        return Boolean.FALSE;
    }
}
