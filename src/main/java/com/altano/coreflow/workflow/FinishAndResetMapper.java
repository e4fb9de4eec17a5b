package com.altano.coreflow.workflow;

import io.reactivex.functions.Function;

/**
 * Closes the detail activity and emits {false} whatever the input was, so downstream handles the
 * result as unsuccessful.
 */
public class FinishAndResetMapper implements Function {
    public final FlowDetailActivity.DetailFinishListener owner;

    public FinishAndResetMapper(FlowDetailActivity.DetailFinishListener k1) {
        owner = k1;
    }

    @Override
    public Object apply(Object o) {

        Boolean k = (Boolean) o;
        owner.activity.finish();

        Object[] result = {false};
        return result;
    }
}
