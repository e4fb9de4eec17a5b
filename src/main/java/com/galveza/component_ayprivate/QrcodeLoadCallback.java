/*
 * Loads the QR code content for the QR display screen. onSuccess only stores the returned string
 * in qrcodeContent. init is run from onComplete, and only while ContextUtil reports the activity
 * available. onFail shows the error message and closes the screen.
 */
package com.galveza.component_ayprivate;

import android.annotation.SuppressLint;

import com.altano.base.httplib.callback.AyResponseCallback;
import com.altano.base.httplib.exception.ApiException;
import com.altano.base.utils.ContextUtil;

public class QrcodeLoadCallback extends AyResponseCallback<String> {
    private final QrcodeShowActivity qrcodeActivity;

    public QrcodeLoadCallback(QrcodeShowActivity activity) {
        qrcodeActivity = activity;
    }

    @SuppressLint("StaticFieldLeak")
    @Override
    public void onComplete() {
        super.onComplete();
        // This guard stops init from running on an activity that ContextUtil reports unavailable.
        if (
                !ContextUtil.activityAvaliable(qrcodeActivity)
        ) {
            return;
        }
        qrcodeActivity.init();
    }

    @Override
    public void onFail(ApiException e) {
        super.onFail(e);
        qrcodeActivity.showToast(e.message);
        qrcodeActivity.finish();
    }

    @Override
    public void onSuccess(String s) {
        qrcodeActivity.qrcodeContent = s;
    }
}
