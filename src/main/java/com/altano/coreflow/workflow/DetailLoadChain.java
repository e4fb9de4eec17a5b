/*
 * After the schema step, loads field data for every flow node and pairs it with one more source
 * chosen by actionType, returning the zipped Observable. Action type 1 feeds a "true" seed through
 * TableFieldLoader and combines with FlowDetailCombiner. Any other value subscribes
 * FlowLoadSubscriber and combines with ListStringSelector.
 */
package com.altano.coreflow.workflow;

import com.altano.base.httplib.Rx;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

public class DetailLoadChain implements Function {
    public final FlowDetailActivity activity;

    public DetailLoadChain(FlowDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public Object apply(Object o) {

        String schemaResp = (String) o;

        // Each node is mapped separately and collected into one list, so the zip emits only after
        // every node is done.
        Observable rsv = Observable.fromIterable(activity.flowNodes).flatMap(new NodeFieldsMapper(activity))
            .toList().toObservable().subscribeOn(Rx.createIOScheduler());

        if (activity.actionType == 1) {

            Observable<String> json = Observable.just("true").subscribeOn(Rx.createIOScheduler()).observeOn(Rx.createIOScheduler());
            return Observable.zip(rsv, json.flatMap(new TableFieldLoader(activity)), new FlowDetailCombiner(activity));
        }

        else {
            Observable list = Observable.create(new FlowLoadSubscriber(activity)).subscribeOn(Rx.createIOScheduler());
            return Observable.zip(rsv, list, new ListStringSelector(activity));
        }
    }
}
