/*
 * Handles the reply to a request for an instance's nodes. On success the node list goes to
 * FlowOperateHandler.showNodeDialog in roll-back-any-node mode, and on failure the error message
 * is shown as an error toast.
 */
package com.altano.coreflow.inter.operate.impl;

import com.altano.appresource.util.ToastUtil;
import com.altano.base.httplib.callback.AyResponseCallback;
import com.altano.base.httplib.callback.ProgressDialogCallBack;
import com.altano.base.httplib.exception.ApiException;
import com.altano.coreflow.view.NodeSelectDialog;

import java.util.List;

/** Shows the nodes of the instance to roll back to. */
public class InstanceNodeCallback extends AyResponseCallback<List> {
    public final FlowOperateHandler handler;

    public InstanceNodeCallback(FlowOperateHandler handler, ProgressDialogCallBack callBack) {
        super(callBack);
        this.handler = handler;
    }

    @Override
    public void onFail(ApiException e) {
        ToastUtil.getInstance().showToast(e.message, ToastUtil.TOAST_TYPE.ERROR);
    }

    @Override
    public void onSuccess(List nodes) {
        // The raw List is handed on as received, with no check here for null or empty.
        FlowOperateHandler.showNodeDialog(handler, nodes, false, NodeSelectDialog.Type.ROLL_BACK_ANY_NODE);
    }
}
