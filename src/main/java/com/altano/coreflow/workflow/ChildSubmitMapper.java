package com.altano.coreflow.workflow;

import com.altano.base.httplib.Rx;

import p.a.Observable;
import p.a.j0.Function;

public class ChildSubmitMapper implements Function<Object[], Observable> {

    public final FlowChildDetailActivity activity;

    public ChildSubmitMapper(FlowChildDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public Observable apply(Object[] objects) {
        // Carries the upstream array unchanged into a new chain that ChildFieldLoader handles for
        // the activity.
        return Observable.Y(objects)
                .A0(Rx.createIOScheduler())
                .f0(Rx.createIOScheduler())
                .J(new ChildFieldLoader(activity));
    }
}
