// Stand-in for com.xgr.easypay's IPayStrategy (no registry serves EasyPay): one payment channel,
// which starts the payment for its pay info and reports the outcome to the callback.
package com.xgr.easypay.base;

import android.app.Activity;

import com.xgr.easypay.callback.IPayCallback;

public interface IPayStrategy<T extends IPayInfo> {
    void pay(Activity activity, T payInfo, IPayCallback payCallback);
}
