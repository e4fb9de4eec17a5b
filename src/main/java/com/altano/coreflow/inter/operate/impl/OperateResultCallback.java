/*
 * Handles the result of a flow operation sent for a FlowOperateHandler. The parsed array holds a
 * status and a message. A true status shows the message and closes and refreshes the operator's
 * screen. A false status, or a transport failure, shows the error as a toast.
 */
package com.altano.coreflow.inter.operate.impl;

import com.altano.appresource.util.ToastUtil;
import com.altano.base.httplib.callback.AyResponseCallback;
import com.altano.base.httplib.exception.ApiException;

public class OperateResultCallback extends AyResponseCallback {
    public final FlowOperateHandler operator;

    public OperateResultCallback(FlowOperateHandler operator) {
        this.operator = operator;
    }

    @Override
    public void onFail(ApiException e) {
        // The base failure handling runs first, and the toast is shown after it.
        super.onFail(e);
        ToastUtil.getInstance().showToast(e.message, ToastUtil.TOAST_TYPE.ERROR);
    }

    @Override
    public void onSuccess(Object o) {
        Object[] data = (Object[]) o;
        // The status is unboxed in the if, so a null status at index 0 would throw rather than
        // count as false.
        Boolean status = (Boolean) data[0];
        String msg = (String) data[1];
        if (status) {
            ToastUtil.getInstance().showLongToast(msg);
            operator.finishAndRefresh();
        } else {
            ToastUtil.getInstance().showToast(msg, ToastUtil.TOAST_TYPE.ERROR);
        }
    }
}
