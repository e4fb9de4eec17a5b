/*
 * Receives a verification flag for InfoChildDetailActivity. Only true makes the activity load its
 * data; false ends quietly. A failed request shows the exception message as a toast.
 */
package com.altano.coreflow.info;

import com.altano.base.httplib.callback.AyResponseCallback;
import com.altano.base.httplib.callback.ProgressDialogCallBack;
import com.altano.base.httplib.exception.ApiException;

public class ChildDetailCallback extends AyResponseCallback {
    public final InfoChildDetailActivity activity;

    public ChildDetailCallback(InfoChildDetailActivity activity, ProgressDialogCallBack progressDialogCallBack) {
        super(progressDialogCallBack);
        this.activity = activity;
    }

    @Override
    public void onSuccess(Object o) {
        Boolean verified = (Boolean) o;
        if (verified)
            InfoChildDetailActivity.loadData(activity);
    }

    @Override
    public void onFail(ApiException e) {
        super.onFail(e);
        activity.showToast(e.getMessage());
    }
}
