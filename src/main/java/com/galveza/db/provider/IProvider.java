package com.galveza.db.provider;

/**
 * 类似 ContentProvider 的概念，将跨端的方法串联起来
 */

public interface IProvider {
    /**
     * register iCall
     * @param ICall
     */
    void register(ICall ICall);

    /**
     * @return iCall
     */
    <T extends ICall> T getCall(Class<T> t);
}
