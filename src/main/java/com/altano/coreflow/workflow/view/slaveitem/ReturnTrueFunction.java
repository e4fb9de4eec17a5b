/*
 * Maps any Boolean from the node verify request to true. The constructor argument is not stored.
 */
package com.altano.coreflow.workflow.view.slaveitem;

import io.reactivex.functions.Function;

public class ReturnTrueFunction implements Function<Boolean, Boolean> {
    public ReturnTrueFunction(NodeVerifyFunction nodeVerifyFunction) {
    }

    @Override
    public Boolean apply(Boolean aBoolean) {
        return true;
    }
}
