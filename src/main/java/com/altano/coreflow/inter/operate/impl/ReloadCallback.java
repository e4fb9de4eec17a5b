/*
 * On a successful reload request, tells the info operate handler the item was removed, without
 * reading the response. Failures use only the base class behaviour.
 */
package com.altano.coreflow.inter.operate.impl;

import com.altano.base.httplib.callback.AyResponseCallback;
import com.altano.base.httplib.callback.ProgressDialogCallBack;
import com.altano.base.httplib.exception.ApiException;

public class ReloadCallback extends AyResponseCallback {

    public final InfoOperateHandler flowOperator;

    public ReloadCallback(InfoOperateHandler flowOperator, ProgressDialogCallBack callBack) {
        super(callBack);
        this.flowOperator = flowOperator;
    }

    @Override
    public void onFail(ApiException e) {
        super.onFail(e);
    }

    @Override
    public void onSuccess(Object o) {
        String msg = (String) o;

        // The response body plays no part here. Any success leads straight to onRemoved.
        flowOperator.onRemoved();
    }
}
