/*
 * Handles the scan-code request result. Both outcomes hide the progress indicator when the context
 * is a BaseActivity2. On failure it runs the base onFail and shows the error message as a short
 * toast; on success it passes the response string to the activity's handleScanResult.
 */
package com.altano.coreflow.workflow;

import android.content.Context;

import com.altano.appresource.BaseActivity2;
import com.altano.appresource.util.ToastUtil;
import com.altano.base.httplib.callback.AyResponseCallback;
import com.altano.base.httplib.exception.ApiException;

public class ScanCodeResponseCallback extends AyResponseCallback {
    public final ScanCodeEntryActivity activity;
    public final Context context;

    public ScanCodeResponseCallback(ScanCodeEntryActivity activity, Context context) {
        this.activity = activity;
        this.context = context;
    }

    @Override
    public void onFail(ApiException e) {
        super.onFail(e);
        Context currentContext = this.context;
        // A context that is not a BaseActivity2 skips hiding progress; the toast is still shown.
        if (currentContext instanceof BaseActivity2) {
            ((BaseActivity2)currentContext).hideProgress();
        }

        ToastUtil.getInstance(this.context).showShortToast(e.message);
    }

    @Override
    public void onSuccess(Object result) {
        String response = (String)result;
        Context currentContext = this.context;
        if (currentContext instanceof BaseActivity2) {
            ((BaseActivity2)currentContext).hideProgress();
        }

        // Progress is hidden before the result is handled.
        this.activity.handleScanResult(response);
    }
}
