package com.altano.coreflow.workflow;

import com.altano.base.httplib.Rx;

import p.a.j0.o_2;
import p.a.s_2;

/**
 * 描述: 加载字段
 */
public class ChildDetailLoadFunc implements o_2 {
    public final FlowChildDetailActivity activity;

    public ChildDetailLoadFunc(FlowChildDetailActivity activity) {
        this.activity = activity;
    }


    @Override
    public Object apply(Object res) {
        // Both scheduler arguments are the IO scheduler from Rx.
        return s_2.Y((Object[]) res)
                .A0(Rx.createIOScheduler())
                .f0(Rx.createIOScheduler())
                .J(new ChildFieldLoader(activity));
    }
}
