package com.altano.coreflow.info;

import com.altano.coreflow.entity.NodeVerifyFail;
import com.altano.coreflow.info.view.FlowNodeViewUtil;

import p.a.j0.o_2;

public class NodeVerifyFailFunction2 implements o_2 {
    public NodeVerifyFailFunction2(ModifyActivityHelper modifyActivityHelper) {
    }

    /**
     * Shows the verification failure toast and maps the input to false.
     */
    @Override
    public Object apply(Object o) {
        NodeVerifyFail fail = (NodeVerifyFail) o;
        FlowNodeViewUtil.showVerifyFailToast(fail);
        return false;
    }
}
