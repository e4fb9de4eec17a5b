package com.altano.coreflow.workflow;

import com.altano.coreflow.workflow.model.FlowNode;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

/**
 * Checks a child record's node before it is submitted (next handlers, then sub-tables; a failure
 * is shown). Emits {passed, node}.
 */
public class NodeSubmitPrepareMapper implements Function<FlowNode, Observable<Object>> {

    public final FlowChildDetailActivity activity;

    public NodeSubmitPrepareMapper(FlowChildDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public Observable<Object> apply(FlowNode node) {
        return Observable.just(Boolean.TRUE).flatMap(new ChildVerifyMapper(activity));
    }
}
