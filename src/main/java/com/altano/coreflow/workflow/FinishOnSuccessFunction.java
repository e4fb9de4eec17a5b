/*
 * Mapping step that closes the owner's activity on any item and emits [false] whatever came in.
 */
package com.altano.coreflow.workflow;

import io.reactivex.functions.Function;

public class FinishOnSuccessFunction implements Function {

    public final NodeVerifyFlowMapper owner;

    public FinishOnSuccessFunction(NodeVerifyFlowMapper owner) {
        this.owner = owner;
    }

    @Override
    public Object apply(Object o) {
        owner.activity.finish();
        return new Object[]{false};
    }
}
