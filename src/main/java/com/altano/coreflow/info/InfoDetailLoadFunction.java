/*
 * Chooses the detail-loading Rx chain for an InfoDetailActivity by its action. Action 1 builds
 * field values for a new record, fills in new fields, sets titles and the top operations. Any
 * other action loads, parses and handles an existing detail. Both chains start from the string
 * "true".
 */
package com.altano.coreflow.info;

import com.altano.base.httplib.Rx;

import io.reactivex.functions.Function;
import io.reactivex.Observable;

public class InfoDetailLoadFunction implements Function {
    public final InfoDetailActivity activity;

    public InfoDetailLoadFunction(InfoDetailActivity activity) {

        this.activity = activity;
    }

    @Override
    public Object apply(Object o) {
        String scopeId = (String) o;
        if (activity.action == 1) {
            // subscribeOn and observeOn both use IO schedulers, so every mapper in the chain runs
            // off the main thread.
            return Observable.just("true").subscribeOn(Rx.createIOScheduler()).observeOn(Rx.createIOScheduler())
                    .flatMap(new InfoFieldValueMapper(activity))
                    .flatMap(new InfoNewFieldsFunction(activity))
                    .map(new FieldTitleMapper(activity))
                    .map(new DetailTopOperateMapper(activity));
        } else {
            return Observable.just("true").subscribeOn(Rx.createIOScheduler()).observeOn(Rx.createIOScheduler())
                    .flatMap(new DetailLoadFunction(activity))
                    .map(new InfoDetailParseFunction(activity))
                    .flatMap(new InfoDetailLoadHandler(activity));
        }
    }
}
