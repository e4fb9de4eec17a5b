/*
 * Receives the result of a record's share page. On RESULT_OK it shows the success toast and calls
 * onReload on the InfoOperateHandler. A null info or another result code, such as RESULT_CANCELED,
 * does nothing.
 */
package com.altano.coreflow.inter.operate.impl;

import android.app.Activity;

import com.altano.appresource.util.ToastUtil;
import com.altano.coreflow.FlowStrings;
import com.wkjack.rxresultx.RxResultCallback;
import com.wkjack.rxresultx.RxResultInfo;

/** After the record's share page returns RESULT_OK, the record is reloaded. */
public class ShareResultListener implements RxResultCallback {
    public final InfoOperateHandler handler;

    public ShareResultListener(InfoOperateHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onResult(RxResultInfo info) {
        if (info != null && info.getResultCode() == Activity.RESULT_OK) {
            ToastUtil.getInstance().showToast(FlowStrings.operationSuccess, ToastUtil.TOAST_TYPE.SUCCESS);
            // This reloads the record itself, whereas ShareResultCallback reports an action code
            // to a batch handler.
            handler.onReload();
        }
    }
}
