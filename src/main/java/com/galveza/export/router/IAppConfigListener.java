/*
 * Callback pair for setAppConfig: onSuccess when the read works, or onFail carrying a code and
 * message.
 */
package com.galveza.export.router;

/**
 * 读取本地配置回调
 */
public interface IAppConfigListener {

    void onSuccess();

    void onFail(int code, String failMessage);
}
