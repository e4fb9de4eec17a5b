/*
 * Builds the sub-form submit chain. If pull is true it emits true at once and skips every step.
 * Otherwise it verifies the flow, saves the master record and queries identifier fields. It
 * applies SubmitIdentifierFunction on the main thread and finally loads the sub-form detail.
 * Either filter stops the chain without emitting when its test fails, so the detail reload then
 * never runs.
 */
package com.altano.coreflow.workflow;

import com.altano.base.httplib.Rx;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;

/**
 * 子表单提交翻译器
 */
public class SlaveSubmitMapper implements Function<Boolean, Observable<Object>> {

    public final FlowSlaveDetailActivity activity;

    public SlaveSubmitMapper(FlowSlaveDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public Observable<Object> apply(Boolean pull) {
        // The early true path skips verification and saving, so the caller receives true with no
        // submit work done.
        if (pull) {
            return Observable.just(true);
        }
        return Observable.just(true)
                .subscribeOn(Rx.createIOScheduler())
                .observeOn(Rx.createIOScheduler())
                .flatMap(new FlowVerifyChainMapper(this))
                .flatMap(new MasterRecordFunc(this))
                .filter(new BooleanTruthFilter(this))
                .flatMap(new FieldIdentifierQuery(this))
                .observeOn(AndroidSchedulers.mainThread())
                .map(new SubmitIdentifierFunction(this))
                .observeOn(Rx.createIOScheduler())
                .filter(new BooleanTestPredicate(this))
                .flatMap(new SlaveDetailTransform(this));
    }
}
