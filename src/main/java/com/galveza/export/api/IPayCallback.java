package com.galveza.export.api;

/**
 * 支付服务回调
 */
public interface IPayCallback {

    /**
     * 支付服务回调
     *
     * @param payKey  交易号
     * @param payData 交易数据
     */
    void handCallback(String payKey, Object payData);
}
