/*
 * Handles the batch-submit request result for the confirm screen. On success the server message
 * appears as a success toast and the screen closes with RESULT_OK. On failure the progress
 * indicator is hidden, an error toast is shown and the screen stays open.
 */
package com.altano.coreflow.workflow;

import android.app.Activity;

import com.altano.appresource.util.ToastUtil;
import com.altano.base.httplib.callback.AyResponseCallback;
import com.altano.base.httplib.exception.ApiException;

public class BatchSubmitCallback extends AyResponseCallback {

    public final FlowBatchSubmitConfirmActivity activity;

    public BatchSubmitCallback(FlowBatchSubmitConfirmActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Object response) {
        // On success the response is expected to be the message text. Any other type fails this
        // cast.
        String msg = (String) response;
        activity.hideProgress();
        ToastUtil.getInstance().showToast(msg, ToastUtil.TOAST_TYPE.SUCCESS);
        // The result is set before finish so the calling screen receives RESULT_OK.
        activity.setResult(Activity.RESULT_OK);
        activity.finish();
    }

    @Override
    public void onFail(ApiException e) {
        activity.hideProgress();
        ToastUtil.getInstance().showToast(e.message, ToastUtil.TOAST_TYPE.ERROR);
    }
}
