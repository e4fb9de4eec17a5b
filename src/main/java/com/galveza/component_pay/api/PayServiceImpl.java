/*
 * Serves IPayService by dispatching handlePay on a type string. For "pay" it reads a JSON payment
 * description and an Activity from an Object array and parses them into a PayEntity. When the
 * payType is wxPay it runs WeChatPayImpl and reports the outcome to the caller as an integer. For
 * "pay_mode" it replies with PayEntity.PAY_MODE.
 */
package com.galveza.component_pay.api;

import android.app.Activity;
import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.galveza.component_pay.WeChatPayImpl;
import com.galveza.component_pay.entity.PayEntity;
import com.galveza.component_pay.inter.IPayInterface;
import com.galveza.component_pay.inter.IPayResultCallback;
import com.galveza.export.api.IPayCallback;
import com.galveza.export.api.IPayService;

public class PayServiceImpl implements IPayService {

    @Override
    public void init(Context context) {
    }

    @Override
    public void handlePay(final String type, Object params, final IPayCallback iPayCallback) {
        if ("pay".equals(type)) {
            // params must be an Object array with the JSON at index 0 (any object; its toString is
            // parsed) and an Activity at index 1.
            Object[] payParams = (Object[]) params;
            String payEntityStr = payParams[0].toString();
            Activity activity = (Activity) payParams[1];
            PayEntity payEntity = JSONObject.parseObject(payEntityStr, PayEntity.class);
            IPayInterface iPayInterface = null;
            if ("wxPay".equals(payEntity.getPayType())) {
                iPayInterface = new WeChatPayImpl();
            }
            // A payType other than wxPay ends here without calling iPayCallback, so the caller
            // gets no reply.
            if (iPayInterface == null) {
                return;
            }
            iPayInterface.pay(payEntity, activity, new IPayResultCallback() {
                @Override
                public void onPaySuccess() {
                    // Codes sent back are 0 for success, the library's errCode for failure, and 2
                    // for cancel; errMsg is not passed on.
                    iPayCallback.handCallback(type, 0);
                }

                @Override
                public void onPayFailed(int errCode, String errMsg) {
                    iPayCallback.handCallback(type, errCode);
                }

                @Override
                public void onPayCancel() {
                    iPayCallback.handCallback(type, 2);
                }
            });
        } else if ("pay_mode".equals(type)) {
            iPayCallback.handCallback(type, PayEntity.PAY_MODE);
        }
    }
}
