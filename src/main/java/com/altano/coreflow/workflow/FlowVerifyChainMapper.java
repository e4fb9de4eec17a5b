package com.altano.coreflow.workflow;

import com.altano.base.httplib.Rx;
import com.altano.coreflow.entity.NodeVerifyFail;
import com.altano.coreflow.info.view.FlowNodeViewUtil;

import p.a.f0.c.a;
import p.a.j0.o_2;
import p.a.s_2;

public class FlowVerifyChainMapper implements o_2 {
    public final SlaveSubmitMapper holder;

    public FlowVerifyChainMapper(SlaveSubmitMapper holder) {
        this.holder = holder;
    }

    /**
     * The incoming Boolean is ignored; the node's fields are always verified again here.
     */
    @Override
    public Object apply(Object obj) {
        Boolean ignored = (Boolean) obj;
        Object[] verifyResult = FlowNodeViewUtil.verifyFieldList(holder.activity.node.fields);
        // A failed check sends the NodeVerifyFail through NodeVerifyFailHandler. A passed check
        // emits true.
        if (!(boolean) verifyResult[0]) {
            return s_2.Y((NodeVerifyFail) verifyResult[1])
                    .A0(Rx.createIOScheduler())
                    .f0(a.a())
                    .Z(new NodeVerifyFailHandler(this))
                    .f0(Rx.createIOScheduler()); //操作调整为IO线程
        } else {
            return s_2.Y(true);
        }
    }
}
