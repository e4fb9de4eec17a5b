/*
 * Receives the result of a batch-share page. On RESULT_OK it shows the success toast and reports
 * action 10 to the InfoBatchOperateHandler. A null info or any other result code is ignored.
 */
package com.altano.coreflow.inter.operate.impl;

import android.app.Activity;

import com.altano.appresource.util.ToastUtil;
import com.altano.coreflow.FlowStrings;
import com.wkjack.rxresultx.RxResultCallback;
import com.wkjack.rxresultx.RxResultInfo;

/** After a batch share returns RESULT_OK, the list is refreshed. */
public class ShareResultCallback implements RxResultCallback {
    public final InfoBatchOperateHandler handler;

    public ShareResultCallback(InfoBatchOperateHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onResult(RxResultInfo info) {
        // The null check comes first, so a page that closes without result info does nothing.
        if (info != null && info.getResultCode() == Activity.RESULT_OK) {
            ToastUtil.getInstance().showToast(FlowStrings.operationSuccess, ToastUtil.TOAST_TYPE.SUCCESS);
            handler.onActionDone(10);
        }
    }
}
