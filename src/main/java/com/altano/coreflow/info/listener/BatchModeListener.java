package com.altano.coreflow.info.listener;

/**
 * A list page that can switch to batch mode.
 */
public interface BatchModeListener {

    /** Whether the list may switch to batch mode now. */
    boolean canEnterBatchMode();

    /** Whether the list has records to operate on in batch mode. */
    boolean canBatchOperate();
}
