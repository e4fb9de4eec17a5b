package com.galveza.sdk.zendafen.api;

/**
 * onProgress reports an intermediate step. onSuccess and onError report the outcome of the call.
 */
public interface ZendaFenCallback<T> {

    /**
     * 执行成功调用
     *
     * @param result 执行结果
     */
    void onSuccess(T result);

    /**
     * 执行结果
     *
     * @param code 返回code
     * @param msg  返回消息
     */
    void onError(int code, String msg);

    /**
     * 执行过程中 进度或其它 回调继续执行
     */
    void onProgress(int code, String msg);
}
