/*
 * Finishes the slave import activity with RESULT_OK on every successful reply. If the Boolean at
 * index 0 is true it finishes without data; otherwise it attaches the Parcelable at index 1 as the
 * "fail" extra. A failed request only shows a toast and leaves the activity open.
 */
package com.altano.coreflow.info;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcelable;

import com.altano.base.httplib.callback.AyResponseCallback;
import com.altano.base.httplib.callback.ProgressDialogCallBack;
import com.altano.base.httplib.exception.ApiException;

public class SlaveImportCallback extends AyResponseCallback<Object[]> {
    public final InfoSlaveImportActivity activity;

    public SlaveImportCallback(InfoSlaveImportActivity activity, ProgressDialogCallBack progressDialogCallBack) {
        super(progressDialogCallBack);
        this.activity = activity;
    }

    @Override
    public void onFail(ApiException e) {
        activity.showToast(e.message);
    }

    @Override
    public void onSuccess(Object[] objects) {
        boolean result = (boolean) objects[0];

        if (result) {
            activity.setResult(Activity.RESULT_OK);
            activity.finish();
        } else {
            Intent data = new Intent();
            data.putExtra("fail", (Parcelable) objects[1]);
            activity.setResult(Activity.RESULT_OK, data);
            activity.finish();
        }
    }
}
