/*
 * Wraps an incoming parameter array in an Observable and hands it to ChildFieldLoader for the
 * owning FlowChildDetailActivity. Subscription and downstream work both stay on IO schedulers.
 */
package com.altano.coreflow.workflow;

import com.altano.base.httplib.Rx;

import io.reactivex.functions.Function;
import io.reactivex.Observable;

/**
 * 描述: 加载字段
 */
public class ChildDetailLoadFunc implements Function {
    public final FlowChildDetailActivity activity;

    public ChildDetailLoadFunc(FlowChildDetailActivity activity) {
        this.activity = activity;
    }


    @Override
    public Object apply(Object res) {
        // The input must be an Object[], or the cast throws ClassCastException. Observable.just
        // emits the array as a single item, and flatMap flattens whatever ChildFieldLoader returns
        // for it.
        return Observable.just((Object[]) res)
                .subscribeOn(Rx.createIOScheduler())
                .observeOn(Rx.createIOScheduler())
                .flatMap(new ChildFieldLoader(activity));
    }
}
