package com.altano.coreflow;

/** Resource ids of coreflow strings, by resource name. */
public final class CoreflowStrings {
    public static final int historyRecordError = com.altano.coreflow.R.string.historyRecordError;

    private CoreflowStrings() {
    }
}
