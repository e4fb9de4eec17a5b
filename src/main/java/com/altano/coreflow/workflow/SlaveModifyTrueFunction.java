/*
 * Mapping step that discards its input and always emits true.
 */
package com.altano.coreflow.workflow;

import io.reactivex.functions.Function;

public class SlaveModifyTrueFunction implements Function {

    public SlaveModifyTrueFunction(FlowSlaveModifyActivity owner) {
    }

    @Override
    public Object apply(Object o) {

        return true;
    }
}
