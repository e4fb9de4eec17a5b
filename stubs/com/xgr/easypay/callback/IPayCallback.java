// Stand-in for com.xgr.easypay's IPayCallback (no registry serves EasyPay): the outcome of one
// payment.
package com.xgr.easypay.callback;

public interface IPayCallback {
    void success();

    void failed(int code, String message);

    void cancel();
}
