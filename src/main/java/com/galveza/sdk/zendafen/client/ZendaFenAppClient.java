/*
 * Process-wide holder for SDK state kept in static fields: the application and config stored by
 * init, two cookie strings, the applet handlers and a lazily created API manager. init takes
 * effect only on its first completed call. Until then getApplication and getZendaFenAppConfig
 * return null, which AppletApiManagerImpl.startApplet reports as error -100.
 * AppletApiManagerImpl's setters store the two handlers here.
 */
package com.galveza.sdk.zendafen.client;

import android.app.Application;

import com.galveza.fontlib.FontIconUtil;
import com.galveza.sdk.zendafen.api.IAppletApiManager;
import com.galveza.sdk.zendafen.api.IAppletHandler;
import com.galveza.sdk.zendafen.model.ZendaFenConfig;

import kotlin.Lazy;
import kotlin.LazyKt;

/**
 * ZendaFenSdk
 * <p>
 */
public final class ZendaFenAppClient {

    public static final ZendaFenAppClient INSTANCE = new ZendaFenAppClient();

    private static ZendaFenConfig mZendaFenAppConfig;

    /**
     * Get sdk ZendaFenConfig from the outside.
     *
     * @return the ZendaFenAppConfig
     */
    public final ZendaFenConfig getZendaFenAppConfig() {
        return mZendaFenAppConfig;
    }

    private ZendaFenAppClient() {
    }

    private static Application mApplication;

    /**
     * 获取application.
     */
    public final Application getApplication() {
        return mApplication;
    }

    private static String mApiCookies = "";


    /**
     * Set the api cookies.
     *
     * @param cookies the cookie in Client
     */
    public final void setApiCookies(String cookies) {
        mApiCookies = cookies;
    }

    /**
     * Get the cookie
     *
     * @return cookies
     */
    public final String getApiCookies() {
        return mApiCookies;
    }

    private static String mWebViewCookies = "";


    /**
     * 设置
     *
     * @param cookies 端侧cookies
     */
    public final void setWebViewCookies(String cookies) {
        mWebViewCookies = cookies;
    }

    /**
     * Get the cookie
     *
     * @return cookies
     */
    public final String getWebViewCookies() {
        return mWebViewCookies;
    }

    /**
     * Cleared only after FontIconUtil.init and the initializer both return. If either throws, a
     * later init call runs again with its own arguments.
     */
    private static boolean isFirstInit = true;

    /**
     * 初始化 sdk，仅首次调用生效.
     *
     * @param application application
     */
    public final void init(Application application, ZendaFenConfig zendaFenAppConfig) {

        // Later calls are ignored entirely, even with a different application or config.
        if (!isFirstInit) {
            return;
        }

        mApplication = application;
        mZendaFenAppConfig = zendaFenAppConfig;

        FontIconUtil.init(application);
        ZendaFenAppInitializer.Companion.getINSTANCE().initialize(application);

        isFirstInit = false;
    }

    private static IAppletApiManager.AppletProcessCallHandler appletProcessCallHandler;

    public final IAppletApiManager.AppletProcessCallHandler getAppletProcessCallHandler$ZendaFenSdk_release() {
        return appletProcessCallHandler;
    }

    public final void setAppletProcessCallHandler$ZendaFenSdk_release(IAppletApiManager.AppletProcessCallHandler value) {
        appletProcessCallHandler = value;
    }

    private static IAppletHandler appletHandler;

    public final IAppletHandler getAppletHandler() {
        return appletHandler;
    }

    public final void setAppletHandler(IAppletHandler value) {
        appletHandler = value;
    }


    /**
     * Uses the default synchronized lazy. AppletApiManagerFactory returns AppletApiManagerImpl's
     * own singleton, so this getter and Companion.getINSTANCE give the same object.
     */
    private static final Lazy appletApiManager$delegate = LazyKt.lazy(AppletApiManagerFactory.INSTANCE);

    /**
     * Applet api manager.
     */
    public final IAppletApiManager getAppletApiManager() {
        return (IAppletApiManager) appletApiManager$delegate.getValue();
    }

}
