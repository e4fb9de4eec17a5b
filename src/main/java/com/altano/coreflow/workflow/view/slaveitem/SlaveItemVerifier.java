package com.altano.coreflow.workflow.view.slaveitem;

import com.altano.base.httplib.Rx;
import com.altano.coreflow.entity.NodeVerifyFail;
import com.altano.coreflow.info.view.FlowNodeViewUtil;

import p.a.f0.c.a;
import p.a.j0.o_2;
import p.a.s_2;

/**
 * Checks the node's fields; passes true on when they pass, otherwise hands the failure detail to
 * VerifyFailFunction.
 */
public class SlaveItemVerifier implements o_2 {

    public final FlowSlaveItemView view;

    public SlaveItemVerifier(FlowSlaveItemView view) {
        this.view = view;
    }

    // Verifies the node's fields; a failure is handled on the main thread before switching back to IO.
    @Override
    public Object apply(Object aBoolean) {
        // result[1] is read only when result[0] is false.
        Object[] result = FlowNodeViewUtil.verifyFieldList(view.node.fields);
        boolean isSuccessful = ((Boolean) result[0]);
        if (!isSuccessful) {
            return s_2.Y((NodeVerifyFail) result[1])
                    .A0(Rx.createIOScheduler())
                    .f0(a.a())
                    .Z(new VerifyFailFunction(this))
                    .f0(Rx.createIOScheduler());
        }
        return s_2.Y(true);
    }
}
