/*
 * Failure handler for a child-flow submit. Error code 1006 opens the prohibited-submit dialog with
 * the server message. Every other error appears as an error toast. The progress callback goes to
 * the base callback.
 */
package com.altano.coreflow.workflow;

import com.altano.appresource.util.ToastUtil;
import com.altano.base.httplib.callback.AyResponseCallback;
import com.altano.base.httplib.callback.ProgressDialogCallBack;
import com.altano.base.httplib.exception.ApiException;
import com.altano.coreflow.util.FormDialogUtil;

public class ProhibitedSubmitCallback extends AyResponseCallback<Object[]> {
   public final FlowChildDetailActivity activity;

   public ProhibitedSubmitCallback(FlowChildDetailActivity activity, ProgressDialogCallBack callback) {
      super(callback);
      this.activity = activity;
   }

   @Override
   public void onFail(ApiException e) {
      // Only code 1006 gets the dialog. Every other code, known or not, gets a toast.
      if (e.code == 1006) {
         FormDialogUtil.showProhibitedSubmit(this.activity, e.message);
      } else {
         ToastUtil.getInstance().showToast(e.message, ToastUtil.TOAST_TYPE.ERROR);
      }

   }
}
