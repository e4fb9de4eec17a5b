package com.altano.coreflow.workflow;

/**
 * One save of the sub-table row dialog: the dialog page, and whether the next row is opened for
 * editing after it (needBanner). Progress of the save is shown on the page.
 */
public class DialogProgressOwner {

    public final FlowSlaveModifyDialogActivity activity;
    public final boolean needBanner;

    public DialogProgressOwner(FlowSlaveModifyDialogActivity activity, boolean needBanner) {
        this.activity = activity;
        this.needBanner = needBanner;
    }

    public FlowSlaveModifyDialogActivity getActivity() {
        return activity;
    }
}
