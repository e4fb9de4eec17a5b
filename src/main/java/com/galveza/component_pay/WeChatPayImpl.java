/*
 * Copies a PayEntity into WeChat payment info and runs it through IPayImpl's shared doPay path,
 * using the WXPay singleton as the strategy.
 */
package com.galveza.component_pay;

import android.app.Activity;

import com.galveza.component_pay.entity.PayEntity;
import com.galveza.component_pay.inter.IPayResultCallback;
import com.galveza.component_pay.wxpay.WXPay;
import com.galveza.component_pay.wxpay.WXPayInfoImpli;
import com.xgr.easypay.base.IPayInfo;
import com.xgr.easypay.base.IPayStrategy;

public class WeChatPayImpl extends IPayImpl {

    @Override
    public void pay(PayEntity payEntity, Activity activity, IPayResultCallback iPayResultCallback) {
        IPayStrategy payStrategy = WXPay.getInstance();
        // Each field is copied one to one from the entity, except that packageValue comes from
        // getPackageName. The variable is typed as IPayInfo, so each setter needs a cast.
        IPayInfo payInfo = new WXPayInfoImpli();
        ((WXPayInfoImpli) payInfo).setAppid(payEntity.getAppId());
        ((WXPayInfoImpli) payInfo).setPartnerid(payEntity.getPartnerId());
        ((WXPayInfoImpli) payInfo).setPrepayId(payEntity.getPrepayId());
        ((WXPayInfoImpli) payInfo).setPackageValue(payEntity.getPackageName());
        ((WXPayInfoImpli) payInfo).setNonceStr(payEntity.getNonceStr());
        ((WXPayInfoImpli) payInfo).setTimestamp(payEntity.getTimeStamp());
        ((WXPayInfoImpli) payInfo).setSign(payEntity.getSign());
        // Results reach iPayResultCallback through doPay's null-checked forwarding.
        doPay(payStrategy, activity, payInfo, iPayResultCallback);
    }

}
