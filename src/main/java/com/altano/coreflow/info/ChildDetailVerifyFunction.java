package com.altano.coreflow.info;

import com.altano.base.httplib.Rx;
import com.altano.coreflow.entity.NodeVerifyFail;
import com.altano.coreflow.info.view.FlowNodeViewUtil;

import p.a.f0.c.a;
import p.a.j0.o_2;
import p.a.s_2;

/**
 * Checks the child node before submit. A pass yields TRUE, and a failure goes to
 * NodeVerifyFailHandler2.
 */
public class ChildDetailVerifyFunction implements o_2 {

    public final InfoChildDetailActivity activity;

    public ChildDetailVerifyFunction(InfoChildDetailActivity infoChildDetailActivity) {
        activity = infoChildDetailActivity;
    }

    @Override
    public Object apply(Object valid) {
        Boolean bool = (Boolean) valid;
        // Element 0 holds the pass flag. Element 1 holds the failure details and is read only when
        // the flag is false.
        Object[] verify = FlowNodeViewUtil.verifyNode(this.activity.infoNode);
        // On failure, handle it on the main thread and continue on the IO scheduler
        return ((Boolean) verify[0]).booleanValue() ?
                s_2.Y(Boolean.TRUE) :
                s_2.Y((NodeVerifyFail) verify[1]).A0(Rx.createIOScheduler()).f0(a.a())
                        .Z(new NodeVerifyFailHandler2(this)).f0(Rx.createIOScheduler());
    }
}
