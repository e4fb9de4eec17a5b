/*
 * Receives payment outcomes: success, failure with code and message, or cancellation.
 */
package com.galveza.component_pay.inter;

public interface IPayResultCallback {
    void onPaySuccess();
    void onPayFailed(int errCode, String errMsg);
    void onPayCancel();
}
