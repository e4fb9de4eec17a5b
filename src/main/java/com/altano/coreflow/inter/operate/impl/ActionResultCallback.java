/*
 * Turns the reply of a triggered flow button into a toast. On success it also tells the owning
 * OperateHandler that the request is done.
 */
package com.altano.coreflow.inter.operate.impl;

import com.altano.appresource.util.ToastUtil;
import com.altano.base.httplib.callback.AyResponseCallback;
import com.altano.base.httplib.exception.ApiException;

public class ActionResultCallback extends AyResponseCallback {
    public final OperateHandler handler;

    public ActionResultCallback(OperateHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onFail(ApiException e) {
        super.onFail(e);
        ToastUtil.getInstance().showToast(e.message, ToastUtil.TOAST_TYPE.ERROR);
    }

    @Override
    public void onSuccess(Object t) {
        // The parsed reply is an array: index 0 holds the success flag and index 1 the message
        // shown in either branch.
        Object result[] = (Object[]) t;
        boolean success = (boolean) result[0];
        if (success) {
            String message = (String) result[1];
            ToastUtil.getInstance().showLongToast(message);
            // Only the success branch calls onRequestDone, so logic a subclass puts there runs
            // only when the server reports success.
            handler.onRequestDone();
        } else {
            String message = (String) result[1];
            ToastUtil.getInstance().showToast(message, ToastUtil.TOAST_TYPE.ERROR);
        }
    }
}
