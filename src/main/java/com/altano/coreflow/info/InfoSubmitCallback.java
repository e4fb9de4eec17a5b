/*
 * Handles the result of submitting a child record from InfoChildDetailActivity. A failure with
 * code 1006 opens the prohibited-submit dialog with the server message, and any other failure
 * shows an error toast. On success it shows a toast, sets RESULT_OK and finishes. The result
 * carries childAppId when the response is true and hasModify otherwise.
 */
package com.altano.coreflow.info;

import android.app.Activity;
import android.content.Intent;

import com.altano.appresource.util.ToastUtil;
import com.altano.base.httplib.callback.AyResponseCallback;
import com.altano.base.httplib.callback.ProgressDialogCallBack;
import com.altano.base.httplib.exception.ApiException;
import com.altano.coreflow.ResourceIdTableA;
import com.altano.coreflow.util.FormDialogUtil;

public class InfoSubmitCallback extends AyResponseCallback {
    public final InfoChildDetailActivity activity;

    public InfoSubmitCallback(InfoChildDetailActivity activity, ProgressDialogCallBack progressDialogCallBack) {
        super(progressDialogCallBack);
        this.activity = activity;
    }

    @Override
    public void onFail(ApiException e) {
        boolean banSubmitErrCode = e.code == 1006;
        if (banSubmitErrCode) {
            FormDialogUtil.showProhibitedSubmit(activity, e.message);
        } else {
            ToastUtil.getInstance().showToast(e.message, ToastUtil.TOAST_TYPE.ERROR);
        }
    }

    @Override
    public void onSuccess(Object o) {
        // The response must be a Boolean; a null value would throw when it is unboxed in the if
        // below.
        Boolean hasSlave = (Boolean) o;
        ToastUtil.getInstance().showToast(ResourceIdTableA.submit_success, ToastUtil.TOAST_TYPE.SUCCESS);
        if (hasSlave) {
            Intent result = new Intent();
            result.putExtra("childAppId", activity.appId);
            activity.setResult(Activity.RESULT_OK, result);
            activity.finish();
        }else {
            Intent result = new Intent();
            result.putExtra("hasModify", true);
            activity.setResult(Activity.RESULT_OK, result);
            activity.finish();
        }
    }
}
