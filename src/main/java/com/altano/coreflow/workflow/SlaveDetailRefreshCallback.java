/*
 * Handles a slave detail check made before editing. Success opens the modify screen through the
 * activity; failure shows either the prohibited-submit dialog or a toast.
 */
package com.altano.coreflow.workflow;

import com.altano.base.httplib.callback.AyResponseCallback;
import com.altano.base.httplib.callback.ProgressDialogCallBack;
import com.altano.base.httplib.exception.ApiException;
import com.altano.coreflow.util.FormDialogUtil;

public class SlaveDetailRefreshCallback extends AyResponseCallback {
    public final FlowSlaveDetailActivity activity;

    public SlaveDetailRefreshCallback(FlowSlaveDetailActivity activity, ProgressDialogCallBack callBack) {
        super(callBack);
        this.activity = activity;
    }

    @Override
    public void onFail(ApiException e) {
        // Error code 1006 gets the prohibited-submit dialog instead of a toast. The early return
        // stops both from showing.
        if (e.code == 1006) {
            FormDialogUtil.showProhibitedSubmit(activity, e.message);
            return;
        }

        activity.showToast(e.message);
    }

    @Override
    public void onSuccess(Object obj) {
        FlowSlaveDetailActivity.openModify(activity);
    }
}
