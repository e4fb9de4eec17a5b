/*
 * Handles the response of an operate request: a failure shows the server's message as an error
 * toast, and a success passes the response text and operate name to
 * OperateHandler.handleBatchResult together with the handler given here. The progress callback
 * goes to the superclass.
 */
package com.altano.coreflow.inter.operate.impl;

import com.altano.appresource.util.ToastUtil;
import com.altano.base.httplib.callback.AyResponseCallback;
import com.altano.base.httplib.callback.ProgressDialogCallBack;
import com.altano.base.httplib.exception.ApiException;

public class OperateResponseCallback extends AyResponseCallback<String> {
   public final OperateHandler callbackOperate;
   public final String operateName;

   public OperateResponseCallback(OperateHandler operate, ProgressDialogCallBack progressDialogCallBack, String operateName) {
      super(progressDialogCallBack);
      this.callbackOperate = operate;
      this.operateName = operateName;
   }

   @Override
   public void onFail(ApiException exception) {
      ToastUtil.getInstance().showToast(exception.message, ToastUtil.TOAST_TYPE.ERROR);
   }

   @Override
   public void onSuccess(String string) {
      OperateHandler.handleBatchResult(this.callbackOperate, string, this.operateName);
   }
}
