package com.altano.coreflow;

/** Resource ids of coreflow strings, by resource name. */
public final class StringResources {
    public static final int slaveRecordTip = com.altano.coreflow.R.string.slaveRecordTip;

    private StringResources() {
    }
}
