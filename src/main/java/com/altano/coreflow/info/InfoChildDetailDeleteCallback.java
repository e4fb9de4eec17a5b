/*
 * Handles the response to deleting one row of a child form opened in
 * InfoChildDetailDialogActivity. The progress dialog callback goes to the superclass. On success
 * the activity returns RESULT_OK with a "delete" extra set to true and closes.
 */
package com.altano.coreflow.info;

import android.app.Activity;
import android.content.Intent;

import com.altano.base.httplib.callback.AyResponseCallback;
import com.altano.base.httplib.callback.ProgressDialogCallBack;

/**
     * 删除子表单某一行
     */
    public class InfoChildDetailDeleteCallback extends AyResponseCallback {
        public final InfoChildDetailDialogActivity activity;

        public InfoChildDetailDeleteCallback(InfoChildDetailDialogActivity childDetailDialogActivity, ProgressDialogCallBack progressDialogCallBack) {
            super(progressDialogCallBack);
            activity = childDetailDialogActivity;
        }

        @Override
        public void onSuccess(Object response) {
            String success = (String) response;
            Intent i = new Intent();
            i.putExtra("delete", true);
            activity.setResult(Activity.RESULT_OK, i);
            activity.finish();
        }
    }
