/*
 * Handles the upload result for handwritten signatures: on success it shows a toast, hides
 * progress, removes the files listed in items through deleteFiles and closes the screen; on
 * failure it only hides progress and shows a warning.
 */
package com.altano.coreflow.workflow;

import com.altano.appresource.util.ToastUtil;
import com.altano.base.httplib.callback.AyResponseCallback;
import com.altano.base.httplib.exception.ApiException;
import com.altano.coreflow.FlowStrings;

import java.util.List;

public class HandwrittenSignatureCallback extends AyResponseCallback<List<String>> {

    public final HandwrittenSignatureActivity activity;
    public final List<String> items;

    public HandwrittenSignatureCallback(HandwrittenSignatureActivity activity, List<String> items) {
        this.activity = activity;
        this.items = items;
    }

    @Override
    public void onSuccess(List<String> list) {
        ToastUtil.getInstance().showShortToast(FlowStrings.signatureSaveSuccess);
        activity.hideProgress();
        // The files are removed only after the server accepted the upload, and before the screen
        // closes.
        HandwrittenSignatureActivity.deleteFiles(activity, items);
        activity.finish();
    }

    @Override
    public void onFail(ApiException exception) {
        activity.hideProgress();
        ToastUtil.getInstance().showToast(exception.message, ToastUtil.TOAST_TYPE.WARNING);
    }
}
