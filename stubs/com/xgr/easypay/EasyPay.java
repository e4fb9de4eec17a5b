// Stand-in for com.xgr.easypay's EasyPay (no registry serves the library): hands a payment to the
// chosen channel strategy, which does the paying and reports to the callback.
package com.xgr.easypay;

import android.app.Activity;

import com.xgr.easypay.base.IPayInfo;
import com.xgr.easypay.base.IPayStrategy;
import com.xgr.easypay.callback.IPayCallback;

public class EasyPay {

    public static <T extends IPayInfo> void pay(IPayStrategy<T> payStrategy, Activity activity, T payInfo,
                                                IPayCallback callback) {
        payStrategy.pay(activity, payInfo, callback);
    }
}
