package com.galveza.sdk.zendafen.api;

import android.app.Activity;
import android.os.RemoteException;

import com.galveza.sdk.zendafen.api.request.AppletRequest;
import com.galveza.sdk.zendafen.ipc.ZendaFenAppProcess;

import java.util.List;

/**
 * Main-process entry point for starting and controlling applets, each addressed by appId. Lookups
 * return null when no applet with that appId is running. finishRunningApplet(appId) ends only the
 * Activity. finishAndRemoveTask and the force variant also end the process and remove the task.
 * Results of startApplet, getCurrentWebViewURL and callInAppletProcess come back through
 * ZendaFenCallback rather than as return values. getCurrentWebViewURL declares RemoteException
 * because the call goes into the applet's separate process.
 * AppletProcessCallHandler.onAppletProcessCall gets no param string, unlike callInAppletProcess.
 */
public interface IAppletApiManager {

    /**
     * 设置处理者，以处理一些特殊的业务定制需求
     *
     * @param appletHandler 定制需求的处理者
     */
    void setAppletHandler(IAppletHandler appletHandler);

    /**
     * 设置主进程调用的处理者，以处理一些特殊的业务定制需求
     *
     * @param appletProcessCallHandler 主进程调用的处理者
     */
    void setAppletProcessCallHandler(AppletProcessCallHandler appletProcessCallHandler);

    /**
     * 预启动应用小程序进程
     */
    void preLaunchAppletProcess();

    /**
     * 开启小程序
     *
     * @param activity       当前页面
     * @param appletRequest  请求参数
     * @param appletCallback 回调接口
     */
    void startApplet(Activity activity, AppletRequest appletRequest, ZendaFenCallback<String> appletCallback);

    /**
     * 通过 appId 获取应用小程序的进程 ID
     *
     * @param appId 应用小程序的 appId
     * @return 应用小程序的进程 ID，若不存在则返回 null
     */
    Integer getZendaFenAppProcessId(String appId);

    /**
     * 通过 appId 获取应用小程序的进程信息
     *
     * @param appId 应用小程序的 appId
     * @return 应用小程序的进程信息，若不存在则返回 null
     */
    ZendaFenAppProcess getZendaFenAppProcess(String appId);

    /**
     * 获取当前运行应用小程序的 appId
     *
     * @return 应用小程序的 appId，若不存在则返回 null
     */
    String getCurrentAppletId();

    /**
     * 将指定应用小程序任务移动到后台
     *
     * @param appId 应用小程序的 appId
     * @return 是否成功
     */
    boolean moveTaskToBack(String appId);

    /**
     * 将指定应用小程序任务移动到前台
     *
     * @param appId 应用小程序的 appId
     * @return 是否成功
     */
    boolean moveTaskToFront(String appId);

    /**
     * 结束指定应用小程序的 Activity 及其进程，并移除其任务
     *
     * @param appId 应用小程序的 appId
     */
    void finishAndRemoveTask(String appId);

    /**
     * 结束指定应用小程序的 Activity
     *
     * @param appId 应用小程序的 appId
     */
    void finishRunningApplet(String appId);

    /**
     * 结束指定应用小程序的 Activity 及其进程，并移除其任务（若强制结束）
     *
     * @param appId 应用小程序的 appId
     * @param force 是否强制结束
     */
    void finishRunningApplet(String appId, boolean force);

    /**
     * 结束所有已打开应用小程序的 Activity
     */
    void finishAllRunningApplet();

    /**
     * 重新创建所有已打开应用小程序的 Activity
     */
    void recreateAllRunningApplet();

    /**
     * 通过 appId 获取应用小程序的 Activity 名称
     *
     * @param appId 应用小程序的 appId
     * @return 应用小程序的 Activity 名称
     */
    String getAppletActivityName(String appId);

    /**
     * 更新所有已打开应用小程序的皮肤
     */
    void updateAppletSkin();

    /**
     * 获取当前运行中的应用小程序进程
     *
     * @return 当前运行中的应用小程序进程列表
     */
    List<ZendaFenAppProcess> getAllRunningAppletAppProcess();

    /**
     * 获取应用小程序当前 WebView URL
     * @param appletCallback 回调接口
     */
    void getCurrentWebViewURL(ZendaFenCallback<String> appletCallback) throws RemoteException;

    /**
     * 关闭指定应用小程序后调用
     *
     * @param appId 应用小程序的 appId
     */
    void closeApplet(String appId);

    /**
     * 关闭所有应用小程序的调用
     */
    void closeAllApplet();

    /**
     * 提供主进程调用操作应用小程序的接口，可根据实际需求对该接口进行拓展
     */
    void callInAppletProcess(String appId, String api, String param, ZendaFenCallback<String> appletCallback);

    /**
     * 应用小程序进程调用
     */
    interface AppletProcessCallHandler {

        /**
         * 主进程调用的处理接口
         *
         * @param appId          应用小程序的 appId
         * @param api            调用的接口
         * @param appletCallback 回调接口
         */
        void onAppletProcessCall(String appId, String api, ZendaFenCallback<String> appletCallback);
    }
}
