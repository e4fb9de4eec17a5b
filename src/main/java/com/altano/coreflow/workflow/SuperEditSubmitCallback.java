/*
 * Handles the super-edit submit reply. Code 1006 shows a prohibited-submit dialog and other
 * failures show an error toast. A true success result shows a success toast, sets RESULT_OK and
 * closes the activity.
 */
package com.altano.coreflow.workflow;

import android.app.Activity;

import com.altano.appresource.util.ToastUtil;
import com.altano.base.httplib.callback.AyResponseCallback;
import com.altano.base.httplib.callback.ProgressDialogCallBack;
import com.altano.base.httplib.exception.ApiException;
import com.altano.coreflow.StringRes;
import com.altano.coreflow.util.FormDialogUtil;

/**
 * 超级编辑提交回调
 */
public class SuperEditSubmitCallback extends AyResponseCallback {
    public final FlowSuperEditActivity activity;

    public SuperEditSubmitCallback(FlowSuperEditActivity activity, ProgressDialogCallBack callBack) {
        super(callBack);
        this.activity = activity;

    }

    @Override
    public void onFail(ApiException e) {
        if (e.code == 1006) {
            FormDialogUtil.showProhibitedSubmit(activity, e.message);
        } else {
            ToastUtil.getInstance().showToast(e.message, ToastUtil.TOAST_TYPE.ERROR);
        }
    }

    @Override
    public void onSuccess(Object data) {
        // The result must be a Boolean; false leaves the activity open with no message.
        boolean isSuccess = (Boolean) data;
        if (isSuccess) {
            ToastUtil.getInstance().showToast(activity.getString(StringRes.submitSuccess), ToastUtil.TOAST_TYPE.SUCCESS);
            // RESULT_OK is set before finish, so the calling screen receives it.
            activity.setResult(Activity.RESULT_OK);
            activity.finish();
        }
    }
}
