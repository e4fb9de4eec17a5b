package com.galveza.sdk.zendafen.api;

import android.os.RemoteException;

import com.galveza.sdk.zendafen.ipc.ZendaFenMoreMenuDialogParam;
import com.galveza.sdk.zendafen.ipc.ZendaFenMoreMenuItem;
import com.galveza.sdk.zendafen.ipc.AppletRequestParam;

import java.util.List;

import org.json.JSONObject;

/**
 * Host-side hooks for cookies, float mode, close handling and registered menu items. A boolean
 * handler returns true when it has handled the event itself.
 */
public interface IAppletHandler {

    /**
     * Receives the outcome of a registered menu item click from onRegisteredMoreMenuItemClicked.
     */
    interface IAppletCallback {
        void onSuccess(JSONObject jsonResult);

        /**
         * onFailure and onCancel may throw RemoteException, so their results can go to another
         * process. onSuccess declares no exception.
         */
        void onFailure(int errCode, String errMsg) throws RemoteException;

        void onCancel() throws RemoteException;
    }

    /**
     * 获取允许 HTTP 请求的 Cookies
     *
     * @param url 入参 URL 原始链接
     * @return URL 链接的 Cookie
     */
    String getApiCookie(String url);

    /**
     * 获取允许应用小程序 WebView 的 Cookies
     *
     * @param url 入参 URL 原始链接
     * @return URL 链接的 Cookie
     */
    String getWebViewCookie(String url);

    /**
     * 返回是否是悬浮窗模式
     */
    boolean isFloat(String appId);

    /**
     * 关闭应用小程序
     *
     * @param appId 应用小程序的 appId
     */
    void onAppDestroy(String appId);

    /**
     * 当导航栏关闭按钮被点击时的处理逻辑
     *
     * @param appId appId
     * @return 是否已拦截处理
     */
    boolean onNavigationBarCloseButtonClicked(String appId);

    /**
     * 是否 Debug 模式
     *
     * @return 布尔值
     */
    boolean isDebugMode();

    /**
     * 获取 WebView 默认导航栏更多按钮 Dialog 展示的注册功能点
     *
     * @param appId 应用小程序的 appId
     * @return 注册的功能点列表，可为 null
     */
    List<ZendaFenMoreMenuItem> getRegisteredMoreMenuItems(String appId, AppletRequestParam appletRequestParam);

    /**
     * 当 WebView 默认导航栏更多按钮 Dialog 展示的注册功能点被点击时触发
     *
     * @param appId          应用小程序的 appId
     * @param moreMenuItem   被点击的注册功能点信息
     * @param dialogParam    弹窗的参数
     * @param url            当前页面的 URL
     * @param title          当前页面标题名称
     * @param appletCallback 回调
     */
    void onRegisteredMoreMenuItemClicked(String appId, ZendaFenMoreMenuItem moreMenuItem, ZendaFenMoreMenuDialogParam dialogParam, String url, String title, IAppletCallback appletCallback);
}
