/*
 * Handles the reply to a share request. Success shows a success toast, sets RESULT_OK and closes
 * the share activity. Failure shows the error message as an error toast and leaves the screen
 * open.
 */
package com.altano.coreflow.info;

import android.app.Activity;

import com.altano.appresource.util.ToastUtil;
import com.altano.base.httplib.callback.AyResponseCallback;
import com.altano.base.httplib.callback.ProgressDialogCallBack;
import com.altano.base.httplib.exception.ApiException;
import com.altano.coreflow.ResourceIdTableA;

public class ShareResultCallback extends AyResponseCallback {
    public final InfoShareActivity activity;

    public ShareResultCallback(InfoShareActivity activity,ProgressDialogCallBack progressDialog) {
        // The progress dialog callback is handed to the base callback.
        super(progressDialog);
        this.activity = activity;
    }

    @Override
    public void onSuccess(Object data) {
        String share_ins_id= (String) data;
        ToastUtil.getInstance().showToast(ResourceIdTableA.v2_share_success, ToastUtil.TOAST_TYPE.SUCCESS);
        activity.setResult(Activity.RESULT_OK);
        activity.finish();
    }

    @Override
    public void onFail(ApiException e) {

        ToastUtil.getInstance().showToast(e.message, ToastUtil.TOAST_TYPE.ERROR);
    }
}
