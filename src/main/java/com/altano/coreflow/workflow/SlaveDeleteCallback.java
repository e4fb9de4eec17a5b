/*
 * Handles the reply to a slave delete request from the modify dialog. A failure shows the error
 * message and leaves the dialog open. Success returns RESULT_OK with a "delete" extra set to true
 * and closes the dialog.
 */
package com.altano.coreflow.workflow;

import android.app.Activity;
import android.content.Intent;

import com.altano.base.httplib.callback.AyResponseCallback;
import com.altano.base.httplib.callback.ProgressDialogCallBack;
import com.altano.base.httplib.exception.ApiException;

public class SlaveDeleteCallback extends AyResponseCallback<String> {

  private final FlowSlaveModifyDialogActivity activity;

  public SlaveDeleteCallback(FlowSlaveModifyDialogActivity activity, ProgressDialogCallBack progressDialogCallBack) {
    super(progressDialogCallBack);
    this.activity = activity;
  }

  @Override
  public void onFail(ApiException e) {
    activity.showToast(e.message);
  }

  @Override
  public void onSuccess(String result) {
    Intent data = new Intent();
    data.putExtra("delete", true);
    activity.setResult(Activity.RESULT_OK, data);
    activity.finish();
  }
}
