/*
 * Hosts one applet's WebView in its own process and links it to the main process through a bound
 * AIDL service. onCreate reads the AppletRequestParam from the intent, builds the process
 * descriptor, death recipient, connection and callback, and then binds. onServiceConnected creates
 * the WebView, registers this process with the main service and fetches cookies, then requests
 * applet info and injects cookies, which loads the page. The main service reference is shared
 * state read by the menu, float and API calls, each checked through isServiceAlive. If the binder
 * dies or disconnects, the activity removes its task and kills its own process.
 */
package com.galveza.sdk.zendafen.ui

import android.app.ActivityManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Build
import android.os.Bundle
import android.os.IBinder
import android.os.Process
import android.os.RemoteException
import android.view.KeyEvent
import android.view.View
import android.widget.FrameLayout
import androidx.annotation.Keep
import androidx.appcompat.app.AppCompatDelegate
import com.gyf.immersionbar.ImmersionBar
import com.galveza.component.webview.ay.WebviewUtil
import com.galveza.sdk.zendafen.ZendaFenSdk
import com.galveza.sdk.zendafen.R
import com.galveza.sdk.zendafen.aidl.IAYHybridMainService
import com.galveza.sdk.zendafen.anim.ActivityTransition
import com.galveza.sdk.zendafen.client.ZendaFenAppEnv
import com.galveza.sdk.zendafen.client.ZendaFenAppProcessClient
import com.galveza.sdk.zendafen.edgebackgesture.EdgeBackGestureManager
import com.galveza.sdk.zendafen.helper.AppletApi
import com.galveza.sdk.zendafen.helper.AppletSkinHelper
import com.galveza.sdk.zendafen.helper.LanguageHelper
import com.galveza.sdk.zendafen.helper.MoreMenuDialogHelper

import com.galveza.sdk.zendafen.ipc.ZendaFenAppProcess
import com.galveza.sdk.zendafen.ipc.ZendaFenAppletInfo
import com.galveza.sdk.zendafen.ipc.ZendaFenMoreMenuDialogParam
import com.galveza.sdk.zendafen.ipc.ZendaFenMoreMenuItem
import com.galveza.sdk.zendafen.ipc.AppletRequestParam
import com.galveza.sdk.zendafen.ipc.IAYHybridAppCallback
import com.galveza.sdk.zendafen.ipc.IApiCallback
import com.galveza.sdk.zendafen.jsapi.AppletJsMethodRegistry
import com.galveza.sdk.zendafen.service.ZendaFenMainAIDLService
import com.galveza.sdk.zendafen.util.ZendaFenWebViewManager
import com.galveza.sdk.zendafen.util.ProcessUtil
import app.applet.webview.WebViewBuildParams as AppletWebViewParam
import com.galveza.sdk.zendafen.webview.IAppletWebViewHost
import com.galveza.sdk.zendafen.widget.AYBridgeWebView
import com.tencent.mmkv.MMKV
import com.tencent.smtt.sdk.CookieManager
import com.tencent.smtt.sdk.ValueCallback
import java.lang.ref.WeakReference
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import com.blankj.utilcode.util.GsonUtils
import app.common.util.base.Logger
import org.json.JSONObject
import rxhttp.RxHttpPlugins
import rxhttp.awaitResult
import rxhttp.toAwait
import rxhttp.wrapper.param.RxHttp

/**
 * 子进程的首页入口(独立进程), 连接首页服务并显示小程序, 即WebView的容器Activity
 */
open class ZendaFenAppHomeActivity : ZendaFenBaseActivity(), IAppletWebViewHost {

    /**
     * 主进程AYHybridMainService的接口对象
     */
    private var iZendaFenMainService: IAYHybridMainService? = null
    /**
     * 首页服务连接对象
     */
    private lateinit var mServiceConnection: ServiceConnection
    /**
     * AIDL服务死亡的回调
     */
    private lateinit var mDeathRecipient: IBinder.DeathRecipient
    /**
     * 子进程给主进程回调的接口对象
     */
    private lateinit var mAppCallback: IAYHybridAppCallback
    /**
     * 小程序请求参数
     */
    private var appletRequestParam: AppletRequestParam? = null
    /**
     * 小程序唯一id
     */
    private lateinit var mAppletId: String
    /**
     * 小程序名称, 用于设置最近任务栏的名称
     */
    private lateinit var mAppletName: String
    /**
     * 是否需要擦除历史记录
     */
    private var needClearHistory: Boolean = false

    /**
     * These containers are looked up in onCreate and passed to createWebView; being lateinit, any
     * setter touching them before onCreate throws.
     */
    private lateinit var mWebNavigationBarContainer: FrameLayout

    private lateinit var mLoadingPageContainer: FrameLayout

    private lateinit var mWebViewContainer: FrameLayout

    private lateinit var mFullScreenLayout: FrameLayout

    /**
     * Stays null until the service connects; every use goes through a safe call, so lifecycle
     * callbacks and URL getters before connection do nothing or return null.
     */
    private var mWebView: AYBridgeWebView? = null

    // -----进程间通讯代表本进程的对象--------
    private var mZendaFenAppProcess: ZendaFenAppProcess? = null

    /**
     * Filled by a successful getAppletInfo or by updateAppletInfo, and reset to null on any fetch
     * failure; mpAppletMoreMenuShow treats null as a reason to fetch instead of showing the menu.
     */
    private var appletInfo: ZendaFenAppletInfo? = null

    /**
     * 是否正在请求小程序信息
     */
    private var isLoadingAppletInfo: Boolean = false

    /**
     * 标题栏标题
     */
    private var title: String? = ""

    /**
     * Cookie for SDK API requests; it stays empty until onServiceConnected, and getAppletInfo
     * skips the request while it is empty.
     */
    private var mApiCookie: String = ""

    /**
     * 更多菜单资源数据
     */
    private var moreMenuDataList: List<ZendaFenMoreMenuItem> = ArrayList()

    /**
     * MMKV中获取apiCookie
     */
    private fun getMMKVApiCookie() : String {
        // Uses the same MMKV id and key as saveApiCookie, in multi-process mode; a missing key
        // yields an empty string.
        val mmKV = MMKV.mmkvWithID("ZendaFenSdk_MMKV", MMKV.MULTI_PROCESS_MODE)
        return mmKV.decodeString("apiCookie", "") ?: ""
    }

    /** 进来的时候检查主进程是否被系统kill, 避免AYHybrid不退出 */
    private fun checkedParentProcessKilled() {
        val am = getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        // The main process is recognized by a process name equal to the package name.
        val parentProcessLive = am.runningAppProcesses.any { runningProcess ->
            packageName == runningProcess.processName
        }
        if (!parentProcessLive) {
            Logger.info("ZendaFenAppHomeActivity", "app main process is dead, kill child process: ${ProcessUtil.getCurrentProcessName(this)}")
            // Returning from here does not stop onCreate; the rest of the setup, including the
            // bind, still runs.
            finishAndRemoveTask()
            overridePendingTransition(ActivityTransition.enterAnim(), ActivityTransition.exitAnim())
        }
    }

    /** 关闭时结束页面或者退到后台 */
    private fun exitApplet() {
        // In single-process mode the activity is finished; otherwise the whole task moves to the
        // background and the activity with its WebView stays alive.
        if (ZendaFenAppEnv.INSTANCE.isSingleAppProcessEnabled()) {
            finish()
        } else {
            moveTaskToBack(true)
        }
    }

    /**
     * 非普通H5时请求小程序信息, 因为涉及到收藏集, 需要获取最新的小程序信息
     */
    private fun getAppletInfo() {
        // Only one fetch runs at a time; the flag is cleared on both success and failure.
        if (isLoadingAppletInfo) {
            return
        }
        // Plain H5 pages, including the case with no request param, fetch no applet info, and no
        // request is made without an API cookie.
        if (!isNormalH5() && mApiCookie.isNotEmpty()) {
            // MainScope runs on the main dispatcher, so the result handlers below update fields
            // and the UI on the main thread.
            MainScope().launch {
                val param = appletRequestParam ?: return@launch
                val apiUrl = ZendaFenAppEnv.INSTANCE.getConfig()?.apiUrl ?: ""
                // A derived client with 60-second connect, read and write timeouts; the shared
                // RxHttp client is left as it is.
                val client = RxHttpPlugins.getOkHttpClient().newBuilder().apply {
                    connectTimeout(60, TimeUnit.SECONDS)
                    readTimeout(60, TimeUnit.SECONDS)
                    writeTimeout(60, TimeUnit.SECONDS)
                }.build()
                val appConfig = ZendaFenAppEnv.INSTANCE.getConfig()
                // Config values win; the literal defaults apply only when the config or its field
                // is null.
                val platformVersion = appConfig?.platformVersion ?: "23.6.0"
                val userAgent = appConfig?.apiUserAgent ?: "APP|Android|DemoSuite|$platformVersion"
                isLoadingAppletInfo = true
                RxHttp.get(AppletApi.getAppletInfoUrl(apiUrl, param.entId, param.appType, param.appId))
                    .addHeader("Cookie", mApiCookie)
                    .addHeader("galveza-version", platformVersion)
                    .addHeader("galveza-client", "android")
                    .addHeader("accept-language", LanguageHelper.getAcceptLanguage())
                    .addHeader("User-Agent", userAgent)
                    .setOkClient(client)
                    .toAwait<String>()
                    .awaitResult()
                    .onSuccess {
                        isLoadingAppletInfo = false
                        try {
                            // The body is a JSON object whose result field holds the applet info;
                            // a parse error or a null result clears the cached info.
                            val resultString = JSONObject(it).optString("result")
                            val appletInfo = GsonUtils.fromJson(resultString, ZendaFenAppletInfo::class.java)
                            if (appletInfo != null) {
                                // The fresh collection flag is copied into the request param,
                                // which the more-menu dialog receives.
                                param.collection = appletInfo.collection
                                this@ZendaFenAppHomeActivity.appletInfo = appletInfo
                                ZendaFenWebViewManager.INSTANCE.showAppletInfo(appletInfo)
                                // For applets the menu items are refreshed here, after each
                                // successful fetch.
                                updateMoreMenuItems()
                            } else {
                                clearAppletInfo()
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                            clearAppletInfo()
                        }
                    }
                    .onFailure {
                        isLoadingAppletInfo = false
                        clearAppletInfo()
                    }
            }
        }
    }

    /** 获取webView当前的url */
    fun getUrl(): String? {
        return mWebView?.url
    }

    /** 在主线程获取webView当前的url */
    fun getCurrentUrl(callback: ValueCallback<String>) {
        // Posted to the UI thread because WebView getters must run there; the callback receives
        // null before the WebView exists.
        runOnUiThread {
            callback.onReceiveValue(mWebView?.url)
        }
    }

    override fun getMainService(): IAYHybridMainService? {
        return iZendaFenMainService
    }

    /** 在主线程获取webView的UserAgent */
    fun getUserAgent(callback: ValueCallback<String>) {
        runOnUiThread {
            callback.onReceiveValue(mWebView?.settings?.userAgentString)
        }
    }

    override fun getAppletId(): String {
        return mAppletId
    }

    /** The applet's URL, by which the main process and the process API name this applet. */
    override fun getDefaultUrl(): String {
        // Same value as mAppletId; empty when the intent carried no request param.
        return appletRequestParam?.appletId ?: ""
    }

    /** 从主进程获取注册的更多菜单 */
    private fun updateMoreMenuItems() {
        // Any exception, such as one from a dead binder, keeps the previous list; a null service
        // replaces it with an empty list.
        try {
            moreMenuDataList = iZendaFenMainService?.getRegisteredMoreMenuItems(
                mAppletId,
                appletRequestParam
            ) ?: ArrayList()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /** 当前标题, 未设置时取网页标题 */
    fun getNavigationBarTitle(): String? {
        // Only null falls back to the page title; the initial empty string is returned as it is,
        // so the page title shows only after setNavigationBarTitle(null).
        return title ?: mWebView?.title
    }

    /** 实现JS WebView Cookie注入 */
    private fun injectCookie(cookie: String) {
        try {
            // The cookie string must be a JSON object whose values are lists of strings; malformed
            // input throws and takes the fallback load below.
            val dataMap = GsonUtils.fromJson(
                cookie,
                GsonUtils.getMapType(String::class.java, List::class.java)
            ) as Map<String, List<String>>
            // Cookie 设置前先清空
            CookieManager.getInstance().removeAllCookies {
                // The page loads only in the removal callback, after the old cookies are gone, so
                // the first request carries only the new ones.
                WebviewUtil.setCookie(mWebView, dataMap)
                mWebView?.loadUrl(mAppletId)
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
            Logger.info("ZendaFenAppHomeActivity", "Cookie inject fail, load url: $mAppletId")
            mWebView?.loadUrl(mAppletId) // 注入Cookie失败, 直接加载页面
        }
    }

    override fun isFloatApplet(): Boolean {
        // Without a live binder the base class answer is used.
        if (isServiceAlive()) {
            return iZendaFenMainService?.isFloat(mAppletId) ?: false
        }
        return super.isFloatApplet()
    }

    override fun isNeedClearHistory(): Boolean {
        return needClearHistory
    }

    /**
     * 调用主进程的接口
     */
    fun onMainProcessCall(name: String, msg: String?, callback: IApiCallback?) {
        // Calls made while the service is dead are dropped, and the callback is then never
        // invoked.
        if (isServiceAlive()) {
            iZendaFenMainService?.executeApiEntry(name, msg, callback)
        }
    }

    /** 主进程服务是否存活 */
    fun isServiceAlive(): Boolean {
        var alive = false
        try {
            // isBinderAlive turns false once the remote process has died; a null service counts as
            // not alive.
            alive = iZendaFenMainService?.asBinder()?.isBinderAlive ?: false
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return alive
    }

    private fun isNormalH5() : Boolean {
        // A missing request param counts as a plain H5 page.
        return appletRequestParam?.isNormalH5 ?: true
    }

    /** 延迟250ms后重建页面 */
    private fun recreateApplet() {
        // The timer thread only waits 250 ms; recreate itself is posted to the UI thread.
        Timer().schedule(object : TimerTask() {
            override fun run() {
                try {
                    runOnUiThread {
                        recreate()
                        Logger.info("ZendaFenAppHomeActivity", "updateAppletThemeSkin recreate")
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }, 250)
    }

    /** 缓存apiCookie */
    private fun saveApiCookie(cookie: String) {
        // Empty cookies are not written, so an earlier saved value survives.
        if (cookie.isEmpty()) return
        val mmKV = MMKV.mmkvWithID("ZendaFenSdk_MMKV", MMKV.MULTI_PROCESS_MODE)
        mmKV.encode("apiCookie", cookie)
    }

    /**
     * Open so subclasses can react; it only replaces the cached info and triggers no menu refresh.
     */
    open fun updateAppletInfo(appletInfo: ZendaFenAppletInfo?) {
        this.appletInfo = appletInfo
    }

    /**
     * 更新小程序暗黑模式
     * 根据当前App暗黑模式状态再次同步暗黑模式
     */
    private fun updateThemeMode() {
        // The SDK's night mode is applied process-wide through AppCompatDelegate, then the
        // activity is rebuilt to pick it up.
        AppCompatDelegate.setDefaultNightMode(ZendaFenSdk.INSTANCE.getThemeMode())
        recreateApplet()
    }

    private fun onInitAppletJSMethodHandlers() {
        // Registration comes before init, both bound to this activity.
        AppletJsMethodRegistry.register(this)
        AppletJsMethodRegistry.init(this, true)
    }

    val fullScreenLayout: FrameLayout
        /**
         * Throws if read before onCreate assigns mFullScreenLayout.
         */
        @Keep get() {
            return mFullScreenLayout
        }

    @Keep
    open fun getWebView(): AYBridgeWebView? {
        return mWebView
    }

    /**
     * 弹出小程序更多菜单
     */
    override fun mpAppletMoreMenuShow() {
        val isNormalH5 = isNormalH5()
        // For an applet without info, a tap only starts a fetch; the success path does not open
        // the menu, so a second tap is needed.
        if (!isNormalH5 && appletInfo == null) {
            getAppletInfo()
            return
        }
        if (!isNormalH5) {
            // Missing info counts as not collected.
            appletRequestParam?.collection = appletInfo?.collection ?: false
        }
        if (isServiceAlive()) {
            updateMoreMenuItems()
        }
        // Plain H5 pages get the NORMAL sheet, applets the LEGO sheet.
        val sheetType: ZendaFenMoreMenuDialogParam.MoreMenuDialogType = if (isNormalH5) ZendaFenMoreMenuDialogParam.MoreMenuDialogType.NORMAL
        else ZendaFenMoreMenuDialogParam.MoreMenuDialogType.LEGO
        val param = ZendaFenMoreMenuDialogParam(sheetType, appletInfo, appletRequestParam, moreMenuDataList)
        MoreMenuDialogHelper.show(this, param)
    }

    override fun onCloseClick() {
        exitApplet()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Runs first, before the skin, intent parsing and super.onCreate.
        checkedParentProcessKilled()
        setSkinConfig(AppletSkinHelper.getSkin(this))
        ZendaFenAppEnv.INSTANCE.parseIntent(intent)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ay_hybrid_app_home)
        // The extra may be absent; then the id and name become empty strings and the page counts
        // as plain H5.
        appletRequestParam = intent.getParcelableExtra<AppletRequestParam>("AppletRequestParam")
        mAppletId = appletRequestParam?.appletId ?: ""
        mAppletName = appletRequestParam?.appletName ?: ""
        // Order matters: mAppletId must be set before createAppProcess, and the death recipient,
        // connection and callback must all exist before connectService, since onServiceConnected
        // uses each of them.
        mZendaFenAppProcess = createAppProcess()
        mDeathRecipient = createDeathRecipient()
        mServiceConnection = createAIDLServiceConnection()
        mAppCallback = createAppCallback()
        mWebNavigationBarContainer = findViewById(R.id.navigation_container)
        mWebViewContainer = findViewById(R.id.web_view_container)
        mLoadingPageContainer = findViewById(R.id.loading_page_container)
        mFullScreenLayout = findViewById(R.id.fullscreen_layout)
        // Labels the recents entry with the applet name read just above.
        setTaskDescription(createTaskDescription())
        connectService()
        // Registered under the applet id and removed again in onDestroy.
        ZendaFenAppEnv.INSTANCE.registerActivity(mAppletId, this)
    }

    override fun onDestroy() {
        try {
            // Main-process calls are skipped when the binder is already dead.
            // Exceptions are swallowed so removeActivity and super.onDestroy always run.
            if (isServiceAlive()) {
                iZendaFenMainService?.unregisterAppProcess(mZendaFenAppProcess)
                iZendaFenMainService?.unregisterAppCallback(mAppCallback)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        try {
            // Unbinding a connection that was never bound throws IllegalArgumentException, which
            // is caught here.
            unbindService(mServiceConnection)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        ZendaFenAppEnv.INSTANCE.unregisterActivity(mAppletId, this)
        super.onDestroy()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // With the edge gesture enabled, back walks the WebView history first and then goes to
            // the dispatcher; when it is disabled the key is still consumed and nothing happens.
            if (EdgeBackGestureManager.getInstance().isEdgeBackGestureEnable(this)) {
                if (canGoBack()) {
                    mWebView?.goBack()
                } else {
                    onBackPressedDispatcher.onBackPressed()
                }
            }
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Only getIntent changes; the request param and applet id stay as read in onCreate.
        setIntent(intent)
    }

    override fun onPause() {
        super.onPause()
        // Only Error subclasses are swallowed here; an Exception would still propagate.
        try {
            mWebView?.onPause()
        } catch (e: Error) {
            // 忽略WebView抛出的错误
        }
    }

    override fun onResume() {
        super.onResume()
        try {
            mWebView?.onResume()
        } catch (e: Error) {
            // 忽略WebView抛出的错误
        }
    }

    override fun onStart() {
        super.onStart()
        try {
            mWebView?.onStart()
        } catch (e: Error) {
            // 忽略WebView抛出的错误
        }
    }

    override fun onStop() {
        super.onStop()
        try {
            mWebView?.onStop()
        } catch (e: Error) {
            // 忽略WebView抛出的错误
        }
    }

    override fun onBackClick() {
        // The navigation bar's back button walks the page history, then leaves through exitApplet,
        // so it obeys the single-process rule.
        if (canGoBack()) {
            mWebView?.goBack()
        } else {
            exitApplet()
        }
    }

    /** 连接主进程 */
    private fun connectService() {
        val intent = Intent(this, ZendaFenMainAIDLService::class.java)
        // Explicit class, package and action address the service inside this app.
        intent.setPackage(packageName)
        intent.action = "android.intent.action.custom.ZENDAFEN_MAIN_AIDL_SERVICE"
        // BIND_AUTO_CREATE starts the service if needed; the binder arrives in onServiceConnected.
        bindService(intent, mServiceConnection, Context.BIND_AUTO_CREATE)
    }

    /** 主进程对子进程的回调处理 */
    private fun createAppCallback(): IAYHybridAppCallback.Stub {
        // These methods are called from the main process on binder threads; the URL and skin work
        // is posted to the UI thread, while finish and the task moves are called directly.
        return object : IAYHybridAppCallback.Stub() {
            override fun callInAppletProcess(process: ZendaFenAppProcess?, name: String, msg: String?, callback: IApiCallback?) {
                // Forwarded to a process-wide handler; if none is set, the call is dropped and the
                // callback never invoked.
                ZendaFenAppProcessClient.mainProcessCallHandler?.onMainProcessCall(name, msg, callback)
            }

            override fun closeApplet(process: ZendaFenAppProcess?) {
                // Unlike finishRunningApplet, this keeps the activity and only moves the task to
                // the background.
                this@ZendaFenAppHomeActivity.moveTaskToBack(true)
            }

            override fun finishRunningApplet(process: ZendaFenAppProcess?) {
                finish()
                overridePendingTransition(ActivityTransition.enterAnim(), ActivityTransition.exitAnim())
            }

            override fun getAppletId(): String {
                return mAppletId
            }

            override fun getCurrentWebViewURL(process: ZendaFenAppProcess?, callback: IApiCallback?) {
                runOnUiThread {
                    callback?.onSuccess(mWebView?.url)
                }
            }

            override fun moveTaskToBack(process: ZendaFenAppProcess?): Boolean {
                return this@ZendaFenAppHomeActivity.moveTaskToBack(true)
            }

            /**
             * 将当前正在运行的小程序放在任务栈前面显示
             */
            override fun moveTaskToFront(process: ZendaFenAppProcess?) {
                // Uses the task id carried by the given process object; with none, nothing moves.
                process?.taskId?.let {
                    val am = getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
                    am.moveTaskToFront(it, 0)
                }
            }

            override fun recreateRunningApplet() {
                recreateApplet()
            }

            /**
             * 更新小程序皮肤, 比如暗黑模式
             */
            override fun updateAppletSkin() {
                runOnUiThread {
                    updateThemeMode()
                }
            }
        }
    }

    /** 创建代表本进程的对象 */
    private fun createAppProcess(): ZendaFenAppProcess {
        // The applet id fills two constructor slots; activityName comes from the runtime class, so
        // each nested subclass reports its own name.
        return ZendaFenAppProcess(
            mAppletId,
            Process.myPid(),
            taskId,
            mAppletId,
            activityName = this::class.qualifiedName ?: ""
        )
    }

    @Keep
    open fun setLayoutContainStatusBar(containStatusBar: Boolean) {
        // With the navigation bar hidden and the page not drawing under the status bar, the window
        // fits the system windows with fixed bar colors; in every other case the base immersion
        // setup is used.
        if (mWebNavigationBarContainer.visibility == View.GONE) {
            if (containStatusBar) {
                initImmersionBar()
            } else {
                ImmersionBar.with(this).fitsSystemWindows(true).keyboardEnable(true).statusBarColor(R.color.ay_hybrid_status_bar)
                    .statusBarDarkFont(skinConfig.statusBarDarkFont).navigationBarDarkIcon(isNightMode)
                    .navigationBarColor(R.color.ay_hybrid_navigation_bar).init()
            }
        } else {
            initImmersionBar()
        }
    }

    @Keep
    override fun setNavigationBarTitle(title: String?) {
        this.title = title
        // The title is stored even when no navigation bar exists, so getNavigationBarTitle still
        // returns it.
        val titleView = ZendaFenWebViewManager.INSTANCE.navigationBar?.titleView
        titleView?.setText(title)
    }

    @Keep
    open fun setNavigationBarVisibility(visible: Boolean) {
        // This visibility decides which branch setLayoutContainStatusBar takes.
        mWebNavigationBarContainer.visibility = if (visible) View.VISIBLE else View.GONE
    }

    @Keep
    override fun setNeedClearHistory(needClearHistory: Boolean) {
        this.needClearHistory = needClearHistory
    }

    /** AIDL服务死亡回调处理: 解除监听并结束子进程 */
    private fun createDeathRecipient(): IBinder.DeathRecipient {
        return IBinder.DeathRecipient {
            try {
                // Unlinks itself, ends the task and kills this process at once, so onDestroy may
                // never run its unregister and unbind.
                iZendaFenMainService?.asBinder()?.unlinkToDeath(mDeathRecipient, 0)
                finishAndRemoveTask()
                Process.killProcess(Process.myPid())
            } catch (e: RemoteException) {
                e.printStackTrace()
            }
        }
    }

    private fun clearAppletInfo() {
        appletInfo = null
    }

    private fun createAIDLServiceConnection() : ServiceConnection {
        return object : ServiceConnection {
            override fun onServiceConnected(componentName: ComponentName?, iBinder: IBinder?) {
                Logger.info("ZendaFenAppHomeActivity", "onServiceConnected")
                // Starts empty so the finally block has a value even when the try fails early.
                var webViewCookie = ""
                try {
                    onInitAppletJSMethodHandlers()
                    // The WebView and its bridges are set up before any remote call, so a failing
                    // remote call below still leaves a usable WebView.
                    mWebView = createWebView()

                    // 注册小程序与内置插件的通信
                    ZendaFenSdk.registerPlugins(mWebView)
                    mWebView?.let { ZendaFenSdk.setUpNavigationBar(it, ZendaFenWebViewManager.INSTANCE.navigationBar?.navigationBar) }
                    ZendaFenSdk.INSTANCE.registerBackPressedDispatcher(this@ZendaFenAppHomeActivity, this@ZendaFenAppHomeActivity)

                    // 子进程内JsBridge调用主进程接口对象, 需要设置该回调给子进程调用
                    ZendaFenAppProcessClient.callback?.registerPlugin(mAppletId, this@ZendaFenAppHomeActivity, mWebView)
                    iZendaFenMainService = IAYHybridMainService.Stub.asInterface(iBinder)
                    // 注册主进程服务死亡监听
                    iZendaFenMainService?.asBinder()?.linkToDeath(mDeathRecipient, 0)
                    // 向主进程注册回调与子进程信息
                    iZendaFenMainService?.registerAppCallback(mAppCallback)
                    iZendaFenMainService?.registerAppProcess(mZendaFenAppProcess)

                    // Plain H5 pages load their menu items here; applets load theirs after
                    // getAppletInfo succeeds.
                    if (isNormalH5()) {
                        updateMoreMenuItems()
                    }

                    webViewCookie = iZendaFenMainService?.getWebViewCookie(mAppletId) ?: ""
                    // Falls back to the MMKV copy when the service returns null; the result is
                    // saved back for later starts.
                    mApiCookie = iZendaFenMainService?.getApiCookie(mAppletId) ?: getMMKVApiCookie()
                    saveApiCookie(mApiCookie)

                    // 用于小程序调试监听
                    val isDebugMode = iZendaFenMainService?.isDebugMode ?: false
                    ZendaFenAppProcessClient.isDebugMode = isDebugMode
                } catch (e: Exception) {
                    e.printStackTrace()
                } finally {
                    // The finally block makes sure the page loads even if a remote call threw;
                    // injectCookie loads mAppletId with or without cookies.
                    getAppletInfo()
                    injectCookie(webViewCookie)
                }
            }

            override fun onServiceDisconnected(componentName: ComponentName?) {
                Logger.info("ZendaFenAppHomeActivity", "onServiceDisconnected")
                // Losing the main process ends this one too, the same as in the death recipient.
                finishAndRemoveTask()
                Process.killProcess(Process.myPid())
            }
        }
    }

    /** 最近任务栏中显示的小程序名称 */
    private fun createTaskDescription(): ActivityManager.TaskDescription {
        // API 33 and above use the builder; older levels use the label constructor.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            ActivityManager.TaskDescription.Builder().setLabel(mAppletName).build()
        } else {
            ActivityManager.TaskDescription(mAppletName)
        }
    }

    /** 创建小程序WebView */
    private fun createWebView() : AYBridgeWebView? {
        // The activity goes in as a weak reference and as the host; the three containers must
        // already be assigned.
        val param = AppletWebViewParam(mAppletId, WeakReference(this), mWebViewContainer,
            mWebNavigationBarContainer, mLoadingPageContainer, this, false)
        return ZendaFenWebViewManager.INSTANCE.createWebView(param)
    }

    /** 小程序是否可以回退 */
    private fun canGoBack(): Boolean {
        // Before the WebView exists there is no history, so back leaves the applet.
        return mWebView?.canGoBack() ?: false
    }

    companion object

    /**
     * Identical subclasses that differ only by class name, which createAppProcess reports as
     * activityName.
     */
    class MainWebUI : ZendaFenAppHomeActivity()

    class WebUI0 : ZendaFenAppHomeActivity()

    class WebUI1 : ZendaFenAppHomeActivity()

    class WebUI2 : ZendaFenAppHomeActivity()

    class WebUI3 : ZendaFenAppHomeActivity()

    class WebUI4 : ZendaFenAppHomeActivity()
}
