/*
 * Defines one payment method: pay a PayEntity from an Activity and report through
 * IPayResultCallback.
 */
package com.galveza.component_pay.inter;

import android.app.Activity;

import com.galveza.component_pay.entity.PayEntity;

public interface IPayInterface {
    void pay(PayEntity payEntity, Activity activity, IPayResultCallback iPayResultCallback);
}
