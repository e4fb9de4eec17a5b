package com.altano.coreflow.inter.operate.impl;

import android.app.Activity;

import com.wkjack.rxresultx.RxResultCallback;
import com.wkjack.rxresultx.RxResultInfo;

/** When the opened page returns RESULT_OK, the operation is done and the page is refreshed. */
public class BatchSubmitResultListener implements RxResultCallback {
    public final OperateHandler handler;

    public BatchSubmitResultListener(OperateHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onResult(RxResultInfo info) {
        if (info != null && info.getResultCode() == Activity.RESULT_OK) {
            handler.onRequestDone();
        }
    }
}
