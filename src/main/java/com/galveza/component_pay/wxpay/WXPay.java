package com.galveza.component_pay.wxpay;

import android.app.Activity;

import com.xgr.easypay.base.IPayStrategy;
import com.xgr.easypay.callback.IPayCallback;

/**
 * Stand-in for the WeChat pay channel (EasyPay's WXPay over the WeChat OpenSDK, which no registry
 * serves and which needs the WeChat app and a registered app id). It cannot take a payment, so
 * every order is reported as failed with WXPAY_UNAVAILABLE; nothing is ever reported as paid.
 */
public class WXPay implements IPayStrategy<WXPayInfoImpli> {

    /** Error code of an order that could not be handed to WeChat. */
    public static final int WXPAY_UNAVAILABLE = -1;

    private static WXPay instance;

    public static synchronized WXPay getInstance() {
        if (instance == null) {
            instance = new WXPay();
        }
        return instance;
    }

    @Override
    public void pay(Activity activity, WXPayInfoImpli payInfo, IPayCallback payCallback) {
        if (payCallback != null) {
            payCallback.failed(WXPAY_UNAVAILABLE, "WeChat pay is not available");
        }
    }
}
