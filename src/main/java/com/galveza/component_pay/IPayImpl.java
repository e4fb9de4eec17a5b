/*
 * Base class for payment implementations. doPay passes a strategy, an activity and payment info to
 * EasyPay.pay, then forwards each of its outcomes to an IPayResultCallback: success, failure with
 * code and message, or cancel. Subclasses build the strategy and info themselves and then call
 * doPay.
 */
package com.galveza.component_pay;

import android.app.Activity;

import com.galveza.component_pay.inter.IPayInterface;
import com.galveza.component_pay.inter.IPayResultCallback;
import com.xgr.easypay.EasyPay;
import com.xgr.easypay.base.IPayInfo;
import com.xgr.easypay.base.IPayStrategy;
import com.xgr.easypay.callback.IPayCallback;

abstract class IPayImpl implements IPayInterface {

    void doPay(IPayStrategy payStrategy, Activity activity, IPayInfo info,
               final IPayResultCallback iPayResultCallback) {
        // The result callback may be null; in that case every outcome is dropped without notice.
        EasyPay.pay(payStrategy, activity, info, new IPayCallback() {

            @Override
            public void success() {
                if (null != iPayResultCallback) {
                    iPayResultCallback.onPaySuccess();
                }
            }

            @Override
            public void failed(int errCode, String errMsg) {
                if (null != iPayResultCallback) {
                    iPayResultCallback.onPayFailed(errCode, errMsg);
                }
            }

            @Override
            public void cancel() {
                if (null != iPayResultCallback) {
                    iPayResultCallback.onPayCancel();
                }
            }
        });
    }
}
