/*
 * Maps any incoming Boolean to true, so later steps see true whatever the earlier step emitted.
 */
package com.altano.coreflow.workflow;

import io.reactivex.functions.Function;

public class BooleanTruthMapper implements Function<Boolean, Boolean> {

    public BooleanTruthMapper(MasterRecordFunc slaveSubmitFlow) {
    }

    @Override
    public Boolean apply(Boolean value) {
        return true;
    }
}
