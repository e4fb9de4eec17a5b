package com.altano.coreflow.workflow;

import com.altano.coreflow.entity.NodeVerifyFail;
import com.altano.coreflow.info.view.FlowNodeViewUtil;
import com.altano.coreflow.workflow.model.FlowNode;

import p.a.j0.o_2;

/**
 * 描述: 验证失败提示
 */
public class VerifyFailFunc implements o_2 {
    public final FlowNode node;

    public VerifyFailFunc(ChildVerifyMapper childDetailSubmit, FlowNode node) {
        this.node = node;
    }

    @Override
    public Object apply(Object res) {
        FlowNodeViewUtil.showVerifyFailToast((NodeVerifyFail) res);
        return new Object[]{false, node};
    }
}
