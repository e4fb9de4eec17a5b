package com.altano.coreflow.info;

import com.altano.coreflow.entity.NodeVerifyFail;
import com.altano.coreflow.info.view.FlowNodeViewUtil;

import p.a.j0.o_2;

public class NodeVerifyFailHandler2 implements o_2<NodeVerifyFail, Boolean> {

    public NodeVerifyFailHandler2(ChildDetailVerifyFunction childDetailVerifyFunction) {

    }

    @Override
    public Boolean apply(NodeVerifyFail nodeVerifyFail) {
        FlowNodeViewUtil.showVerifyFailToast(nodeVerifyFail);
        return false;
    }
}
