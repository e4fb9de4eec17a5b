package com.galveza.sdk.zendafen.api;

import com.galveza.sdk.zendafen.ipc.IApiCallback;

/**
 * Applet-process side of the API. It calls into the main process and reports results through
 * ZendaFenCallback.
 */
public interface IAppletProcessApiManager {

    void setMainProcessCallHandler(MainProcessCallHandler mainProcessCallHandler);

    /**
     * 设置处理者，以处理一些特殊的业务定制需求
     *
     * @param appletProcessHandler 定制需求的处理者
     */
    void setAppletProcessHandler(IAppletProcessHandler appletProcessHandler);

    void getCurrentWebViewURL(ZendaFenCallback<String> appletCallback);

    void callInMainProcess(String api, String param, ZendaFenCallback<String> appletCallback);

    /**
     * 获取当前 WebView 的 UserAgent
     */
    void getCurrentWebViewUserAgent(ZendaFenCallback<String> appletCallback);

    /**
     * 应用小程序进程调用
     */
    interface MainProcessCallHandler {

        /**
         * Gets the raw api name and param string and answers through apiCallback.
         */
        void onMainProcessCall(String api, String param, IApiCallback apiCallback);
    }
}
