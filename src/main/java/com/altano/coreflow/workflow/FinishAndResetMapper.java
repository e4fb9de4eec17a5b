/*
 * Closes the detail activity when the upstream value arrives and emits {false}, so later steps see
 * an unsuccessful result.
 */
package com.altano.coreflow.workflow;

import io.reactivex.functions.Function;

public class FinishAndResetMapper implements Function {
    public final FlowDetailActivity owner;

    public FinishAndResetMapper(FlowDetailActivity activity) {
        owner = activity;
    }

    @Override
    public Object apply(Object o) {

        Boolean k = (Boolean) o;
        owner.finish();

        return new Object[]{false};
    }
}
