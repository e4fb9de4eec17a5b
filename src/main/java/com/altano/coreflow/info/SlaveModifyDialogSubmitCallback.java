package com.altano.coreflow.info;

/**
 * What the save after the identifier check of the sub-table row dialog needs: the dialog and
 * whether the next row opens for editing afterwards.
 */
public class SlaveModifyDialogSubmitCallback {
    public final InfoSlaveModifyDialogActivity activity;
    public final boolean needNextEdit;

    public SlaveModifyDialogSubmitCallback(InfoSlaveModifyDialogActivity activity, boolean needNextEdit) {
        this.activity = activity;
        this.needNextEdit = needNextEdit;
    }
}
