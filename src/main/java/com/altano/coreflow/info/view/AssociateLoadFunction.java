package com.altano.coreflow.info.view;

import io.reactivex.functions.Function;

/**
 * Reloads the linked records of an associate section (on the main thread) and passes the value
 * on.
 */
public class AssociateLoadFunction implements Function<String, String> {
    public final InfoSlaveView slaveView;

    public AssociateLoadFunction(InfoSlaveView slaveView) {
        this.slaveView = slaveView;
    }

    @Override
    public String apply(String value) {
        slaveView.refreshItems();
        return value;
    }
}
