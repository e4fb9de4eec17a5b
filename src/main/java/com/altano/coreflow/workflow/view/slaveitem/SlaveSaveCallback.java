package com.altano.coreflow.workflow.view.slaveitem;

import com.altano.base.httplib.callback.ProgressDialogCallBack;

/**
 * Shows the page's progress while the record is checked and saved before a sub-table row is
 * edited.
 */
public class SlaveSaveCallback implements ProgressDialogCallBack {

    public final FlowSlaveItemView itemView;

    public SlaveSaveCallback(FlowSlaveItemView itemView) {
        this.itemView = itemView;
    }

    @Override
    public void showProgressDialog() {
        itemView.activity.showProgress();
    }

    @Override
    public void hideProgressDialog() {
        itemView.activity.hideProgress();
    }
}
