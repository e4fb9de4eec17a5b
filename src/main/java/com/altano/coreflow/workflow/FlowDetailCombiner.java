/*
 * Combines a list of request nodes with a creator user id and emits only the user id string.
 */
package com.altano.coreflow.workflow;

import java.util.List;

import io.reactivex.functions.BiFunction;

public class FlowDetailCombiner implements BiFunction {
    public FlowDetailCombiner(FlowDetailActivity activity) {
    }

    @Override
    public Object apply(Object t1, Object t2) {
        List requestNodes = (List) t1;
        String createUserId = (String) t2;
        return createUserId;
    }
}
