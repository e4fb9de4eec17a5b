/*
 * Handles the reply to a child-detail submit. A failure shows either a prohibited-submit dialog or
 * an error toast; a success shows a toast, sets RESULT_OK and closes the activity.
 */
package com.altano.coreflow.workflow;

import android.app.Activity;

import com.altano.appresource.util.ToastUtil;
import com.altano.base.httplib.callback.AyResponseCallback;
import com.altano.base.httplib.callback.ProgressDialogCallBack;
import com.altano.base.httplib.exception.ApiException;
import com.altano.coreflow.StringRes;
import com.altano.coreflow.util.FormDialogUtil;

public class ChildSubmitCallback extends AyResponseCallback<Object[]> {
    public final FlowChildDetailActivity activity;

    /**
     * The progress callback goes to the superclass constructor; this class keeps only the
     * activity.
     */
    public ChildSubmitCallback(FlowChildDetailActivity activity, ProgressDialogCallBack callBack) {
        super(callBack);
        this.activity = activity;
    }

    @Override
    public void onFail(ApiException e) {
        // Code 1006 puts the server message in the prohibited-submit dialog instead of a toast.
        if (e.code == 1006) {
            FormDialogUtil.showProhibitedSubmit(activity, e.message);
        } else {
            ToastUtil.getInstance().showToast(e.message, ToastUtil.TOAST_TYPE.ERROR);
        }
    }

    @Override
    public void onSuccess(Object[] data) {
        ToastUtil.getInstance().showToast(activity.getString(StringRes.submitSuccess), ToastUtil.TOAST_TYPE.SUCCESS);
        // The result is set before finish, so the calling screen receives RESULT_OK.
        activity.setResult(Activity.RESULT_OK);
        activity.finish();
    }
}
