package com.altano.coreflow.workflow;

import com.altano.base.httplib.Rx;

import p.a.Observable;
import p.a.f0.c.AndroidSchedulers;
import p.a.j0.Function;

/**
 * 子表单提交翻译器
 */
public class SlaveSubmitMapper implements Function<Boolean, Object> {

    public final FlowSlaveDetailActivity activity;

    public SlaveSubmitMapper(FlowSlaveDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public Object apply(Boolean pull) {
        // A true input skips the whole chain and emits true at once.
        if (pull) {
            return Observable.Y(true);
        }
        // Otherwise the order is verification, submit, identifier field query and check, then the
        // detail reload; BooleanTruthFilter and BooleanTestPredicate sit between them.
        return Observable.Y(true)
                .A0(Rx.createIOScheduler())
                .f0(Rx.createIOScheduler())
                .J(new FlowVerifyChainMapper(this))
                .J(new SlaveSubmitFlow(this))
                .G(new BooleanTruthFilter(this))
                .J(new FieldIdentifierQuery(this))
                .f0(AndroidSchedulers.mainThread())
                .Z(new IdentifierCheckFunction2(this))
                .f0(Rx.createIOScheduler())
                .G(new BooleanTestPredicate(this))
                .J(new SlaveDetailTransform(this));
    }
}
