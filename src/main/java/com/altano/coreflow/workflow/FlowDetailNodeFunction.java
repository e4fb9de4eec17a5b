/*
 * FlatMap step after node validation: a true flag in input[0] swaps the stream for the submit
 * request of the node in input[1], and any other result is emitted again unchanged.
 */
package com.altano.coreflow.workflow;

import com.altano.coreflow.workflow.model.FlowNode;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

public class FlowDetailNodeFunction implements Function {

    public final FlowDetailActivity activity;

    public FlowDetailNodeFunction(FlowDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public Object apply(Object o) {
        Object[] input = (Object[]) o;
        if ((boolean)input[0]){
            return activity.buildSubmitObservable((FlowNode) input[1]);
        }else {
            return Observable.just(input);
        }
    }
}
