package com.galveza.export.api;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * Extends IProvider so ARouter can resolve it by path in PayServiceUtil.
 */
public interface IPayService extends IProvider {

    /**
     * 调用支付服务
     *
     * @param payParams      支付参数
     * @param payData        支付数据
     * @param iPayCallback  回调
     */
    void handlePay(String payParams, Object payData, IPayCallback iPayCallback);
}
