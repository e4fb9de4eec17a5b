/*
 * Receives the result of a child-detail check while the supplied progress dialog is shown; a
 * failure appears as an error toast with the server message.
 */
package com.altano.coreflow.workflow;

import com.altano.appresource.util.ToastUtil;
import com.altano.base.httplib.callback.AyResponseCallback;
import com.altano.base.httplib.callback.ProgressDialogCallBack;
import com.altano.base.httplib.exception.ApiException;
import com.altano.coreflow.workflow.model.FlowNode;

public class ChildDetailCallback extends AyResponseCallback<Object[]> {

    public final FlowChildDetailActivity activity;

    public ChildDetailCallback(FlowChildDetailActivity activity, ProgressDialogCallBack proDialog) {
        super(proDialog);
        this.activity = activity;
    }

    @Override
    public void onFail(ApiException exception) {
        ToastUtil.getInstance().showToast(exception.message, ToastUtil.TOAST_TYPE.ERROR);
    }

    @Override
    public void onSuccess(Object[] data) {
        // data[0] is the pass flag and data[1] the node; only a true flag leads to submitting that
        // node, and a false one ends without any message.
        if ((Boolean)data[0]) {
            FlowChildDetailActivity.submitNode(activity, (FlowNode) data[1]);
        }
    }
}
