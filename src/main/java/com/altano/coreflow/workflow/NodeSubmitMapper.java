/*
 * Second step of a child record's submit chain: it takes the {passed, node} array from the check
 * and either forwards it or returns the activity's verified submit.
 */
package com.altano.coreflow.workflow;

import com.altano.coreflow.workflow.model.FlowNode;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

/**
 * Submits the checked node ({passed, node}); a failed check is passed on without submitting.
 */
public class NodeSubmitMapper implements Function<Object, Observable<Object[]>> {

    public final FlowChildDetailActivity activity;

    public NodeSubmitMapper(FlowChildDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public Observable<Object[]> apply(Object result) {
        Object[] checked = (Object[]) result;
        // A false flag re-emits the same array, so downstream sees {false, node} and no request is
        // sent.
        if (!(Boolean) checked[0]) {
            return Observable.just(checked);
        }
        return activity.submitWithVerify((FlowNode) checked[1]);
    }
}
