package com.galveza.sdk.zendafen.api;

import android.app.Activity;

import com.galveza.sdk.zendafen.ipc.ZendaFenMoreMenuDialogParam;
import com.galveza.sdk.zendafen.ipc.ZendaFenMoreMenuItem;
import com.galveza.sdk.zendafen.ipc.IApiCallback;
import com.tencent.smtt.sdk.WebView;

/**
 * Runs in the applet process with the current Activity. Each boolean method returns true when the
 * handler has consumed the event and false to keep the default behaviour. onMoreMenuItemClicked
 * also gets the WebView and answers through IApiCallback, not IAppletCallback.
 */
public interface IAppletProcessHandler {

    /**
     * 当 WebView 右上角更多按钮被点击时的处理逻辑
     *
     * @param appId    应用小程序的 appId
     * @param activity 入参 Activity
     * @return 是否已拦截处理
     */
    boolean onNavigationBarMoreButtonClicked(String appId, Activity activity);

    /**
     * 当 WebView 导航栏返回按钮被点击时的处理逻辑
     *
     * @param appId    应用小程序的 appId
     * @param activity 入参 Activity
     * @return 是否已拦截处理
     */
    boolean onNavigationBarBackButtonClicked(String appId, Activity activity);

    /**
     * 当 WebView 导航栏关闭按钮被点击时的处理逻辑
     *
     * @param appId     应用小程序的 appId
     * @param activity  入参 Activity
     * @return 是否已拦截处理
     */
    boolean onNavigationBarCloseButtonClicked(String appId, Activity activity);

    /**
     * 当 WebView 默认导航栏更多按钮 Dialog 展示的注册功能点被点击时触发
     *
     * @param appId        应用小程序的 appId
     * @param activity     入参 Activity
     * @param webView      当前 WebView
     * @param moreMenuItem 被点击的注册功能点信息
     * @param dialogParam  弹窗的参数
     * @param url          WebView URL
     * @param title        WebView 标题
     * @param apiCallback  回调
     * @return 是否已拦截处理
     */
    boolean onMoreMenuItemClicked(String appId, Activity activity, WebView webView, ZendaFenMoreMenuItem moreMenuItem, ZendaFenMoreMenuDialogParam dialogParam, String url, String title, IApiCallback apiCallback);
}
