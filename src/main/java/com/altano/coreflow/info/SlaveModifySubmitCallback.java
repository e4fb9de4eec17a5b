package com.altano.coreflow.info;

/**
 * What the save after the identifier check of the sub-table row page needs: the page and whether
 * the next row opens for editing afterwards.
 */
public class SlaveModifySubmitCallback {
    public final InfoSlaveModifyActivity activity;
    public final boolean modifyNext;

    public SlaveModifySubmitCallback(InfoSlaveModifyActivity activity, boolean modifyNext) {
        this.activity = activity;
        this.modifyNext = modifyNext;
    }
}
