/*
 * Completes a slave-row delete. On success the dialog activity returns RESULT_OK with a "delete"
 * extra set to true, then closes. Failure is left to the base callback, since onFail is not
 * overridden.
 */
package com.altano.coreflow.info;

import android.app.Activity;
import android.content.Intent;

import com.altano.base.httplib.callback.AyResponseCallback;
import com.altano.base.httplib.callback.ProgressDialogCallBack;

public class SlaveDeleteCallback extends AyResponseCallback<String> {

    public final InfoSlaveModifyDialogActivity activity;

    public SlaveDeleteCallback(InfoSlaveModifyDialogActivity activity, ProgressDialogCallBack progressDialog) {
        super(progressDialog);
        this.activity = activity;
    }

    @Override
    public void onSuccess(String object) {
        Intent data = new Intent();
        data.putExtra("delete", true);
        activity.setResult(Activity.RESULT_OK, data);
        activity.finish();
    }
}
