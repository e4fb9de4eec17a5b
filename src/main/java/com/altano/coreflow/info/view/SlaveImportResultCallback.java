/*
 * Passes the import activity's result code and data, as delivered by RxResult, into the view's
 * onActivityResult; no request code is passed.
 */
package com.altano.coreflow.info.view;

import com.wkjack.rxresultx.RxResultCallback;
import com.wkjack.rxresultx.RxResultInfo;

public class SlaveImportResultCallback implements RxResultCallback {
    public final InfoSlaveView slaveView;

    public SlaveImportResultCallback(InfoSlaveView slaveView) {
        this.slaveView = slaveView;
    }

    @Override
    public void onResult(RxResultInfo info) {
        slaveView.onActivityResult(info.getResultCode(), info.getData());
    }
}
