package com.altano.coreflow.info;

import com.altano.base.httplib.callback.ProgressDialogCallBack;

/**
 * Shows and hides the progress of the sub-table row dialog while its identifier values are
 * checked.
 */
public class SlaveModifyErrorCallback implements ProgressDialogCallBack {
    public final InfoSlaveModifyDialogActivity activity;

    public SlaveModifyErrorCallback(InfoSlaveModifyDialogActivity activity) {
        this.activity = activity;
    }

    @Override
    public void showProgressDialog() {
        activity.showProgress();
    }

    @Override
    public void hideProgressDialog() {
        activity.hideProgress();
    }
}
