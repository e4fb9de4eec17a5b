/*
 * Handles submit failures for FlowDetailActivity, choosing between a prohibited-submit dialog and
 * an error toast. Success is not overridden and stays with the AyResponseCallback superclass.
 */
package com.altano.coreflow.workflow;

import com.altano.appresource.util.ToastUtil;
import com.altano.base.httplib.callback.AyResponseCallback;
import com.altano.base.httplib.callback.ProgressDialogCallBack;
import com.altano.base.httplib.exception.ApiException;
import com.altano.coreflow.util.FormDialogUtil;

public class DetailSubmitCallback extends AyResponseCallback<Object[]> {
    public final FlowDetailActivity activity;

    public DetailSubmitCallback(FlowDetailActivity activity, ProgressDialogCallBack callBack) {
        super(callBack);
        this.activity = activity;
    }


    @Override
    public void onFail(ApiException e) {
        // Error code 1006 routes the server message into a dialog on the activity; every other
        // code shows it as an error toast.
        if (e.code == 1006) {
            FormDialogUtil.showProhibitedSubmit(activity, e.message);
        } else {
            ToastUtil.getInstance().showToast(e.message, ToastUtil.TOAST_TYPE.ERROR);
        }
    }
}
