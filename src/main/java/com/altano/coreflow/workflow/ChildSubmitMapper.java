/*
 * Re-emits the {flag, node} array on the IO scheduler and flat-maps it through ChildFieldLoader,
 * which continues the child-node submit chain.
 */
package com.altano.coreflow.workflow;

import com.altano.base.httplib.Rx;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

public class ChildSubmitMapper implements Function<Object[], Observable> {

    public final FlowChildDetailActivity activity;

    public ChildSubmitMapper(FlowChildDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public Observable apply(Object[] objects) {
        return Observable.just(objects)
                .subscribeOn(Rx.createIOScheduler())
                .observeOn(Rx.createIOScheduler())
                .flatMap(new ChildFieldLoader(activity));
    }
}
