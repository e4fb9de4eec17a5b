/*
 * Last submit step. It ignores the incoming flag and emits whatever requestSlaveDetail returns for
 * the owning mapper's activity.
 */
package com.altano.coreflow.workflow;

import io.reactivex.functions.Function;

public class SlaveDetailTransform implements Function<Boolean, Object> {

    public final SlaveSubmitMapper parent;

    public SlaveDetailTransform(SlaveSubmitMapper parent) {
        this.parent = parent;
    }

    @Override
    public Object apply(Boolean aBoolean) {
        return FlowSlaveDetailActivity.requestSlaveDetail(parent.activity);
    }
}
