package com.altano.coreflow.info;

import com.altano.base.httplib.callback.ProgressDialogCallBack;

/**
 * Shows and hides the progress of the sub-table row page while its identifier values are
 * checked.
 */
public class IdentifierFailHandler implements ProgressDialogCallBack {
    public final InfoSlaveModifyActivity activity;

    public IdentifierFailHandler(InfoSlaveModifyActivity activity) {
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
