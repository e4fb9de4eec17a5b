/*
 * Serves as the process-wide entry point for the applet side of the SDK. It decides whether the
 * current process should run applets, initialises the SDK for multi-process mode, and finds the
 * applet activity or API manager for an id. Its state lives in mutable fields that other code sets
 * and reads. The Callback interface lets the host supply lifecycle callbacks, plugin registration,
 * WebView clients and load-error handling for each applet. Lookups go through ZendaFenAppEnv,
 * where a null or empty id means the current activity.
 */
package com.galveza.sdk.zendafen.client

import android.app.Activity
import android.app.Application
import android.content.Context
import com.galveza.sdk.zendafen.ZendaFenSdk
import com.galveza.sdk.zendafen.api.IAYHybridAppletLoadingPage
import com.galveza.sdk.zendafen.api.IAppletLifecycleCallback
import com.galveza.sdk.zendafen.api.IAppletProcessApiManager
import com.galveza.sdk.zendafen.api.IAppletProcessHandler
import com.galveza.sdk.zendafen.model.ZendaFenConfig
import com.galveza.sdk.zendafen.ui.ZendaFenAppHomeActivity
import com.galveza.sdk.zendafen.util.ProcessUtil
import com.galveza.sdk.zendafen.webview.WebChromeClientEx
import com.galveza.sdk.zendafen.webview.WebViewClientEx
import com.galveza.sdk.zendafen.widget.AYBridgeWebView
import com.tencent.smtt.export.external.interfaces.WebResourceError
import com.tencent.smtt.export.external.interfaces.WebResourceRequest
import com.tencent.smtt.sdk.WebView
import app.applet.AppletProcessApiImpl

object ZendaFenAppProcessClient{
    /**
     * Java sees the setter as setIsDebugMode instead of the default setDebugMode.
     */
    @set:JvmName("setIsDebugMode")
    var isDebugMode = false
    var callback:Callback? = null
    var mainProcessCallHandler: IAppletProcessApiManager.MainProcessCallHandler? = null
    var appletProcessHandler: IAppletProcessHandler? = null

    /**
     * This is computed on every read, so each access builds a new AppletProcessApiImpl from the
     * current activity.
     */
    val appletProcessApiManager: IAppletProcessApiManager
        get() = getAppletProcessApiManager()

    fun init(application: Application, zendaFenConfig: ZendaFenConfig) {
        // In single-process mode nothing is initialised here. Otherwise the SDK is initialised and
        // adaptPrivacy(false) is called right after init.
        if (!zendaFenConfig.isEnableSingleAppProcess) {
            ZendaFenSdk.INSTANCE.init(application, zendaFenConfig)
            ZendaFenSdk.INSTANCE.adaptPrivacy(false)
        }
    }

    fun isZendaFenAppProcess(context: Context): Boolean {
        // Any process name containing :WebUI matches, so both :WebUI0 and :WebUI1 qualify. A null
        // process name gives false.
        return ProcessUtil.getCurrentProcessName(context)?.contains(":WebUI") ?: false
    }

    /**
     * 若存在以下情况则我们判断为appSdk进程:
     * 1.当前进程名包含":WebUI"的applet进程
     * 2.位于应用主进程, 且参数enableSingleAppProcess为true
     */
    fun isAppletAppEnv(application: Application, zendaFenConfig: ZendaFenConfig): Boolean {
        // Returns true in an applet child process, or in the main process when single-process mode
        // is on.
        return isZendaFenAppProcess(application) || isNeedInitMainProcess(application, zendaFenConfig)
    }

    /**
     * 判断是否需要在主进程中进行初始化
     * 当满足以下条件时返回true:
     * 1.enableSingleAppProcess需为true
     * 2.当前进程为App的主进程
     */
    private fun isNeedInitMainProcess(application: Application, config: ZendaFenConfig): Boolean {
        // The main process is recognised when its name equals the package name; for example,
        // process com.x in package com.x with the flag on gives true.
        return ProcessUtil.getCurrentProcessName(application) == application.packageName && config.isEnableSingleAppProcess
    }

    fun finishRunningApplet(appletId: String?) {
        // Nothing happens when no activity is found for the id.
        getAppletProcessActivity(appletId)?.finishAndRemoveTask()
    }

    /**
     * 获取小程序的Activity引用
     * @param appletId 小程序id
     */
    private fun getAppletProcessActivity(appletId: String? = ""): ZendaFenAppHomeActivity? {
        var activity: ZendaFenAppHomeActivity? = null

        // 若appletId为空, 则取当前Activity
        if (appletId.isNullOrEmpty()) {
            activity = ZendaFenAppEnv.INSTANCE.currentActivity
        }
        // 反之则取appletId的Activity
        else {
            activity = ZendaFenAppEnv.INSTANCE.getActivity(appletId)
        }
        return activity
    }

    /**
     * 获取小程序的ApiManager
     * @param appletId 小程序id
     */
    private fun getAppletProcessApiManager(appletId: String? = ""): IAppletProcessApiManager {
        // 若appletId为空, 则取当前Activity的值
        return if (appletId.isNullOrEmpty()) {
            // If there is no current activity, the url falls back to an empty string, so an
            // implementation is still returned.
            val activity: ZendaFenAppHomeActivity? = getAppletProcessActivity()
            AppletProcessApiImpl(activity?.defaultUrl ?: "")
        } else {
            // This branch passes the applet id, while the other branch passes the activity's
            // defaultUrl, and both go to the same constructor.
            AppletProcessApiImpl(appletId)
        }
    }

    /**
     * These are hooks supplied by the host and stored in the callback field. Getters with nullable
     * returns let the host leave a hook unset for an applet.
     */
    interface Callback {
        /**
         * get appletLifecycleCallback
         * @return: appletLifecycleCallback
         */
        fun getAppletLifecycleCallback(): IAppletLifecycleCallback?

        /**
         * register plugin
         */
        fun registerPlugin(appletId: String?, activity: Activity?, webView: AYBridgeWebView?)

        /**
         * get web view client
         * @param appletId applet identifier
         * @param activity ui activity
         * @return web view client
         */
        fun getWebViewClient(appletId: String, activity: Activity): WebViewClientEx?

        /**
         * get web chrome client
         * @param appletId applet identifier
         * @param activity ui activity
         * @return web chrome client
         */
        fun getWebChromeClient(appletId: String, activity: Activity): WebChromeClientEx?

        /**
         * Load error
         */
        fun onLoadError(appletId: String?, loadingPage: IAYHybridAppletLoadingPage?, webView: WebView?, request: WebResourceRequest?, error: WebResourceError?)
    }
}
