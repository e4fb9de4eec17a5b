package com.altano.coreflow.workflow;

import com.altano.appresource.util.ToastUtil;
import com.altano.base.httplib.callback.AyResponseCallback;
import com.altano.base.httplib.callback.ProgressDialogCallBack;
import com.altano.base.httplib.exception.ApiException;
import com.altano.coreflow.util.FormDialogUtil;

/**
 * End of a child record's submit (success is handled by the submit itself): a refused submit
 * (code 1006) is explained in a dialog, other failures in a toast.
 */
public class NodeSubmitCallback extends AyResponseCallback<Object[]> {

    public final FlowChildDetailActivity activity;

    public NodeSubmitCallback(FlowChildDetailActivity activity, ProgressDialogCallBack progress) {
        super(progress);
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
}
