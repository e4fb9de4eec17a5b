/*
 * Contract for fetching an ICall implementation by its class and for registering one.
 */
package com.altano.appresource.entity.core;

public interface IProvider {
    /**
     * 获取服务接口
     */
    <T extends ICall> T getCall(Class<T> clz);

    /**
     * 注册服务提供者
     */
    void register(ICall object);
}
