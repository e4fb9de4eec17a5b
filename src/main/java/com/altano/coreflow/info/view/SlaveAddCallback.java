/*
 * Ends the server-side slave add started by SlaveAddListener. Both outcomes hide the progress; a
 * failure shows the error as a toast, and a success refreshes the slave list.
 */
package com.altano.coreflow.info.view;

import com.altano.base.httplib.callback.AyResponseCallback;
import com.altano.base.httplib.exception.ApiException;
import com.altano.coreflow.entity.SlaveAddErrorEntity;
import com.altano.coreflow.util.FormDialogUtil;

public class SlaveAddCallback extends AyResponseCallback<Object[]> {
    public final InfoSlaveView slaveView;

    public SlaveAddCallback(InfoSlaveView slaveView) {
        this.slaveView = slaveView;
    }

    @Override
    public void onFail(ApiException error) {
        slaveView.hideProgressDialog();
        slaveView.activity.showToast(error.message);
    }

    @Override
    public void onSuccess(Object[] result) {
        slaveView.hideProgressDialog();
        slaveView.notifySlaveChanged();
        slaveView.refreshItems();
        // result[0] is the success flag; when it is false, result[1] holds the SlaveAddErrorEntity
        // for the repeat dialog, which is shown after the refresh.
        if (!(Boolean) result[0]) {
            FormDialogUtil.showSlaveRepeat(slaveView.getContext(), (SlaveAddErrorEntity) result[1]);
        }
    }
}
