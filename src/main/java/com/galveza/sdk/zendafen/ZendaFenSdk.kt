/*
 * Sets up an SDK that runs web pages in WebView screens backed by native bridge plugins. A single
 * process-wide instance is initialised once with a config, then prepares storage, dialogs, image
 * loading and the WebView layer in a fixed order; the WebView and map SDKs are finished only when
 * adaptPrivacy is called later. Theme, locale, font scale and skin are kept in one multi-process
 * MMKV store, so every process of the app reads the same values. backPage and closePage record a
 * back mode per activity, and the callback from registerBackPressedDispatcher reads that mode to
 * decide whether to ask for leave confirmation before finishing.
 */
package com.galveza.sdk.zendafen

import android.app.Application
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.activity.ComponentActivity
import androidx.lifecycle.LifecycleOwner
import coil.decode.GifDecoder
import coil.decode.VideoFrameDecoder
import coil.memory.MemoryCache
import com.amap.api.location.AMapLocationClient
import com.amap.api.maps.MapsInitializer
import com.amap.api.services.core.ServiceSettings
import com.kongzue.dialogx.DialogX
import com.kongzue.dialogx.dialogs.MessageDialog
import com.galveza.component.aybridge.base.AYBridge
import com.galveza.component.aybridge.base.IBridgeWebView
import com.galveza.sdk.zendafen.callback.OnBackPressedCallback2
import com.galveza.sdk.zendafen.edgebackgesture.EdgeBackGestureManager
import com.galveza.sdk.zendafen.filesystem.FileSystemManager
import com.galveza.sdk.zendafen.leaveconfirm.LeaveConfirmManager
import com.galveza.sdk.zendafen.model.ZendaFenConfig
import com.galveza.sdk.zendafen.model.ZendaFenSkinConfig
import com.galveza.sdk.zendafen.model.AppLocale
import com.galveza.sdk.zendafen.model.LeaveConfirm
import com.galveza.sdk.zendafen.plugin.debug.OpenDebugPlugin
import com.galveza.sdk.zendafen.plugin.device.AccelerometerSensorPlugin
import com.galveza.sdk.zendafen.plugin.device.BLEPlugin
import com.galveza.sdk.zendafen.plugin.device.ClipboardDataPlugin
import com.galveza.sdk.zendafen.plugin.device.CompassSensorPlugin
import com.galveza.sdk.zendafen.plugin.device.MakePhoneCallPlugin
import com.galveza.sdk.zendafen.plugin.device.NFCPlugin
import com.galveza.sdk.zendafen.plugin.device.NetworkStatusPlugin
import com.galveza.sdk.zendafen.plugin.device.OpenSystemSettingPlugin
import com.galveza.sdk.zendafen.plugin.device.ScanCodePlugin
import com.galveza.sdk.zendafen.plugin.device.ScreenBrightnessPlugin
import com.galveza.sdk.zendafen.plugin.device.SystemInfoPlugin
import com.galveza.sdk.zendafen.plugin.device.UserCaptureScreenPlugin
import com.galveza.sdk.zendafen.plugin.device.VibratePlugin
import com.galveza.sdk.zendafen.plugin.file.FilePickerPlugin
import com.galveza.sdk.zendafen.plugin.file.FileSystemPlugin
import com.galveza.sdk.zendafen.plugin.file.OpenDocumentPlugin
import com.galveza.sdk.zendafen.plugin.location.LocationPlugin
import com.galveza.sdk.zendafen.plugin.media.ImagePlugin
import com.galveza.sdk.zendafen.plugin.media.RecorderManagerPlugin
import com.galveza.sdk.zendafen.plugin.media.VideoPlugin
import com.galveza.sdk.zendafen.plugin.navigator.CloseWindowPlugin
import com.galveza.sdk.zendafen.plugin.navigator.OpenSchemaPlugin
import com.galveza.sdk.zendafen.plugin.network.DownloadFilePlugin
import com.galveza.sdk.zendafen.plugin.network.UploadFilePlugin
import com.galveza.sdk.zendafen.plugin.ui.ActionSheetPlugin
import com.galveza.sdk.zendafen.plugin.ui.EdgeBackGesturePlugin
import com.galveza.sdk.zendafen.plugin.ui.LeaveConfirmPlugin
import com.galveza.sdk.zendafen.plugin.ui.ModalPlugin
import com.galveza.sdk.zendafen.plugin.ui.NavigationBarPlugin
import com.galveza.sdk.zendafen.plugin.ui.PageScrollToPlugin
import com.galveza.sdk.zendafen.plugin.ui.PromptPlugin
import com.galveza.sdk.zendafen.plugin.ui.SwitchScreenOrientationPlugin
import com.galveza.sdk.zendafen.plugin.ui.ToastPlugin
import com.galveza.sdk.zendafen.ui.ZendaFenAppHomeActivity
import com.galveza.sdk.zendafen.util.ZendaFenWebViewManager
import com.galveza.sdk.zendafen.util.ProcessUtil
import com.galveza.sdk.zendafen.widget.navigationbar.NavigationBar
import com.tencent.mmkv.MMKV
import com.tencent.smtt.sdk.QbSdk
import com.tencent.smtt.sdk.TbsListener
import com.tencent.smtt.sdk.WebView
import java.io.File
import java.util.Locale
import java.util.concurrent.CountDownLatch
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import com.kongzue.dialogx.style.MaterialStyle
import app.map.poi.LocationHelper
import coil.Coil
import coil.ImageLoader
import coil.decode.ImageDecoderDecoder
import coil.disk.DiskCache
import com.blankj.utilcode.util.LogUtils
import org.json.JSONObject

class ZendaFenSdk private constructor() {

    /**
     * Set by init and read by almost every other method; while it is null, the MMKV, DialogX,
     * image loader and broadcast steps do nothing or receive null.
     */
    private var mContext: Context? = null

    /**
     * Guards init against running twice; destroy resets it so init can run again, and adaptPrivacy
     * refuses to run while it is false.
     */
    private var mHasInit = false
    private var mMainScope: CoroutineScope? = null

    /**
     * Maps a context's hashCode to its back mode ("back", "close" or "none"). Entries are only
     * overwritten, never removed one by one; destroy clears them all.
     */
    private val pageBackModeMap = mutableMapOf<Int, String>()

    /**
     * Holds a builder-default config until init replaces it, so config is never null even before
     * init.
     */
    private var mConfig: ZendaFenConfig = buildDefaultConfig()

    var isDebug: Boolean = false

    val config: ZendaFenConfig
        get() = mConfig

    companion object {

        const val TAG = "ZendaFenSdk"

        /**
         * Created on first access under a lock, so every thread and caller shares the same
         * instance.
         */
        val INSTANCE: ZendaFenSdk by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            ZendaFenSdk()
        }

        @JvmStatic
        fun getInstance(): ZendaFenSdk = INSTANCE

        @JvmStatic
        fun registerPlugins(bridge: IBridgeWebView?) {
            ToastPlugin.register(bridge)
            ModalPlugin.register(bridge)
            PromptPlugin.register(bridge)
            ActionSheetPlugin.register(bridge)
            SystemInfoPlugin.register(bridge)
            ScanCodePlugin.register(bridge)
            LeaveConfirmPlugin.register(bridge)
            PageScrollToPlugin.register(bridge)
            ClipboardDataPlugin.register(bridge)
            MakePhoneCallPlugin.register(bridge)
            VibratePlugin.register(bridge)
            UserCaptureScreenPlugin.register(bridge)
            ScreenBrightnessPlugin.register(bridge)
            CloseWindowPlugin.register(bridge)
            OpenSchemaPlugin.register(bridge)
            OpenSystemSettingPlugin.register(bridge)
            AccelerometerSensorPlugin.register(bridge)
            CompassSensorPlugin.register(bridge)
            NetworkStatusPlugin.register(bridge)
            LocationPlugin.register(bridge)
            FilePickerPlugin.register(bridge)
            FileSystemPlugin.register(bridge)
            OpenDocumentPlugin.register(bridge)
            DownloadFilePlugin.register(bridge)
            UploadFilePlugin.register(bridge)
            RecorderManagerPlugin.register(bridge)
            ImagePlugin.register(bridge)
            VideoPlugin.register(bridge)
            NFCPlugin.register(bridge)
            EdgeBackGesturePlugin.register(bridge)
            BLEPlugin.register(bridge)
            OpenDebugPlugin.register(bridge)
            SwitchScreenOrientationPlugin.register(bridge)
        }

        @JvmStatic
        fun setUpNavigationBar(webView: IBridgeWebView, navigationBar: NavigationBar?) {
            setUpNavigationBar(webView, navigationBar, object : NavigationBar.OnNavigationBarItemClickListener {
                override fun onNavigationBarItemClick(position: Int, id: String) {
                    val eventName = when (position) {
                        1 -> "LeftNavigationBarClick"
                        2 -> "RightNavigationBarClick"
                        else -> null
                    }
                    if (eventName != null) {
                        val args = JSONObject()
                        args.put("id", id)
                        webView.AYBridge?.dispatchEvent(eventName, args)
                    }
                }
            })
        }

        @JvmStatic
        fun setUpNavigationBar(webView: IBridgeWebView, navigationBar: NavigationBar?, itemClickListener: NavigationBar.OnNavigationBarItemClickListener?) {
            navigationBar ?: return
            NavigationBarPlugin.register(webView, object : NavigationBarPlugin.IActionCallback {
                override fun onActionDone(action: Int, params: Any?) {
                    when (action) {
                        1 -> {
                            if (params is NavigationBar.Options) {
                                params.setTitle(navigationBar.getTitle().toString())
                                navigationBar.render(params, itemClickListener)
                            }
                        }
                        2 -> {
                            if (params is String) {
                                navigationBar.setTitle(params)
                            }
                        }
                        else -> {
                            // nothing to do
                        }
                    }
                }
            })
        }

    }

    private fun buildDefaultConfig(): ZendaFenConfig =
        ZendaFenConfig.Builder().build()

    /**
     * The log switch is turned off before the guard, so it is off even when init is called again.
     * mContext must be set before the other steps because each reads it, and MMKV must be
     * initialised before setThemeMode, setLocale, setFontScale, setSkinConfig and setSkinKey,
     * which all write to MMKV. setThemeMode runs after initDialogX, so its mapping from uiMode to
     * a DialogX theme is the one that ends up applied.
     */
    fun init(context: Context, config: ZendaFenConfig) {
        LogUtils.getConfig().setLogSwitch(false)
        if (mHasInit) {
            LogUtils.dTag(TAG, "The ZendaFenSdk already initialized!")
            return
        }
        mContext = context
        mConfig = config
        mMainScope = MainScope()
        configWebViewDataDirectorySuffix(mContext)
        clearTempFiles()
        initMMKV()
        initDialogX()
        setThemeMode(mConfig.darkMode)
        setLocale(mConfig.locale)
        setFontScale(mConfig.fontScale)
        setSkinConfig(mConfig.skinConfig)
        setSkinKey(mConfig.skinKey)
        initImageLoader()
        // The ":WebUI" process always initialises the WebView manager with true. Another process
        // initialises it with false only when single-app-process mode is enabled, and otherwise
        // skips it.
        if (isZendaFenAppProcess(mContext)) {
            ZendaFenWebViewManager.INSTANCE.initialize(mContext!!, true)
        } else if (mConfig.isEnableSingleAppProcess) {
            ZendaFenWebViewManager.INSTANCE.initialize(mContext!!, false)
        }
        mHasInit = true
    }

    /**
     * Only works after init. The QbSdk WebView environment starts only when consent is granted and
     * TBS is not disabled in the config. The map SDK is always set up, and the granted flag is
     * passed on to it unchanged.
     */
    fun adaptPrivacy(granted: Boolean = false) {
        if (!mHasInit) {
            LogUtils.dTag(TAG, "The ZendaFenSdk has not initialized!")
            return
        }
        if (granted && !config.isDisableTbs) {
            initQbSdk()
        }
        initMapSdk(granted)
    }

    /**
     * On API 28 and above, every process whose name differs from the package name gets its process
     * name as the WebView data directory suffix. If ProcessUtil returns null,
     * Application.getProcessName() is used instead; that method exists only from API 28, which is
     * why it sits inside the version check.
     */
    private fun configWebViewDataDirectorySuffix(context: Context?) {
        context ?: return
        // 判断是否支持，Android 9.0以上
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val processName = ProcessUtil.getCurrentProcessName(context)
            // 判断是否多进程
            val packageName = context.applicationContext.packageName
            if (packageName != processName) {
                WebView.setDataDirectorySuffix(processName ?: Application.getProcessName())
            }
        }
    }

    /**
     * Creates the scope if init has not done so already. Cleanup runs only in the main app process
     * and is launched as a coroutine, so init does not wait for it.
     */
    private fun clearTempFiles() {
        if (mMainScope == null) {
            mMainScope = MainScope()
        }
        if (!ProcessUtil.isMainAppProcess(mContext)) {
            return
        }
        mMainScope?.launch {
            FileSystemManager.getInstance().clearTempFiles()
        }
    }

    /**
     * The privacy calls come before the API keys are set, and the same config key is given to the
     * location, maps and search services.
     */
    private fun initMapSdk(granted: Boolean) {
        LocationHelper.showPrivacy(mContext)
        LocationHelper.agreePrivacy(mContext, granted)

        AMapLocationClient.setApiKey(config.mapKey)
        MapsInitializer.setApiKey(config.mapKey)
        ServiceSettings.getInstance().setApiKey(config.mapKey)
    }

    /**
     * Applies the settings map, allows the engine to download without Wi-Fi and attaches the
     * logging listener before initX5Environment starts; the init call gets no completion callback.
     */
    private fun initQbSdk() {
        val map = mutableMapOf<String, Any>()
        map["use_speedy_classloader"] = true
        map["use_dexloader_service"] = true
        QbSdk.initTbsSettings(map)
        QbSdk.setDownloadWithoutWifi(true)
        QbSdk.setTbsListener(TbsDownloadListener())

        QbSdk.initX5Environment(mContext, null)
    }

    /**
     * Only logs the result codes and progress it receives; nothing in the SDK reacts to them.
     */
    private class TbsDownloadListener : TbsListener {
        override fun onDownloadFinish(code: Int) {
            LogUtils.dTag(TAG, "onDownloadFinish: $code")
        }

        override fun onInstallFinish(code: Int) {
            LogUtils.dTag(TAG, "onInstallFinish: $code")
        }

        override fun onDownloadProgress(progress: Int) {
            LogUtils.dTag(TAG, "onDownloadProgress: $progress")
        }
    }

    private fun initMMKV() {
        mContext ?: return
        // MMKV.initialize returns the storage root directory, which is printed to stdout rather
        // than written through LogUtils.
        val rootDir = MMKV.initialize(mContext!!)
        val message = "mmkv root: $rootDir"
        println(message)
    }

    /**
     * darkMode -1 maps to AUTO, 2 to DARK, and 1 or any other value to LIGHT. The same mapping
     * appears in setThemeMode, so a change to one must be made in both. Only one pop tip is shown
     * at a time.
     */
    private fun initDialogX() {
        DialogX.init(mContext)
        when (mConfig.darkMode) {
            -1 -> {
                DialogX.globalTheme = DialogX.THEME.AUTO
            }
            1 -> {
                DialogX.globalTheme = DialogX.THEME.LIGHT
            }
            2 -> {
                DialogX.globalTheme = DialogX.THEME.DARK
            }
            else -> {
                DialogX.globalTheme = DialogX.THEME.LIGHT
            }
        }
        DialogX.onlyOnePopTip = true
        DialogX.globalStyle = MaterialStyle.style()
    }

    /**
     * Replaces Coil's global image loader. It adds video-frame decoding plus one animated-image
     * decoder chosen by API level, uses 25% of the available memory for the memory cache, and uses
     * 2% of disk space for a disk cache under the external cache directory, or the internal one
     * when the external directory is unavailable.
     */
    private fun initImageLoader() {
        val context = mContext ?: return
        val imageLoaderBuilder = ImageLoader.Builder(context)
        val componentsBuilder = coil.ComponentRegistry().newBuilder()
        // 支持视频帧拦截
        componentsBuilder.add(VideoFrameDecoder.Factory())
        // Devices on API 28 and up use ImageDecoderDecoder for animated images; older ones use GifDecoder.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            componentsBuilder.add(ImageDecoderDecoder.Factory())
        } else {
            componentsBuilder.add(GifDecoder.Factory())
        }
        imageLoaderBuilder.components(componentsBuilder.build())
        // 内存缓存
        val memoryCacheBuilder = MemoryCache.Builder(context)
        // 占用 SDK 能用内存的 25%
        memoryCacheBuilder.maxSizePercent(0.25)
        imageLoaderBuilder.memoryCache(memoryCacheBuilder.build())
        // 磁盘缓存
        val diskCacheBuilder = DiskCache.Builder()
        val parent = context.externalCacheDir ?: context.cacheDir
        diskCacheBuilder.directory(File(parent, "zendafen_sdk_image_cache"))
        // 占用 SDK 能用硬盘空间的 2%
        diskCacheBuilder.maxSizePercent(0.02)
        imageLoaderBuilder.diskCache(diskCacheBuilder.build())

        val imageLoader = imageLoaderBuilder.build()
        Coil.setImageLoader(imageLoader)
    }

    /**
     * A process counts as the web UI process when its name contains ":WebUI"; a null context or
     * null process name gives false.
     */
    private fun isZendaFenAppProcess(context: Context?): Boolean {
        context ?: return false
        val name = ProcessUtil.getCurrentProcessName(context)
        return name?.contains(":WebUI") ?: false
    }

    /**
     * Does nothing for a context that is not a ComponentActivity. Outside the ":WebUI" process it
     * triggers the activity's back dispatcher, which reaches the callback added by
     * registerBackPressedDispatcher. Inside that process, a full close always finishes and removes
     * the task. With onlyMoveToBack, ZendaFenAppHomeActivity with a translucent status bar and
     * every other activity move the task to the back, while a ZendaFenAppHomeActivity without a
     * translucent status bar is finished instead.
     */
    private fun finishActivity(context: Context?, onlyMoveToBack: Boolean = false) {
        if (context is ComponentActivity) {
            if (isZendaFenAppProcess(context)) {
                if (onlyMoveToBack) {
                    if (context is ZendaFenAppHomeActivity) {
                        if (context.isTranslucentStatusBar()) {
                            context.moveTaskToBack(true)
                        } else {
                            context.finishAndRemoveTask()
                        }
                    } else {
                        context.moveTaskToBack(true)
                    }
                } else {
                    context.finishAndRemoveTask()
                }
            } else {
                context.onBackPressedDispatcher.onBackPressed()
            }
        }
    }

    /**
     * Read fresh from the multi-process store on each access, so a locale saved by another process
     * is seen here; it falls back to a default AppLocale when nothing is stored.
     */
    val appLocale: AppLocale
        get() {
            val appLocale = MMKV.mmkvWithID("ZendaFenSdk_MMKV", MMKV.MULTI_PROCESS_MODE)
                .decodeParcelable("appLocale", AppLocale::class.java)
            return appLocale ?: AppLocale()
        }

    fun setAppLocale(value: AppLocale = AppLocale()) {
        MMKV.mmkvWithID("ZendaFenSdk_MMKV", MMKV.MULTI_PROCESS_MODE)
            .encode("appLocale", value)
    }

    /**
     * Chooses by prefix of the BCP 47 tag; only "en" and "ja" are matched case-insensitively. "id"
     * and the legacy "in" both select IN_NI, and any tag not listed falls back to CHINA. Example:
     * Locale.US gives "en-US" and stores ENGLISH, while "zh-TW" matches nothing and stores CHINA.
     */
    fun setLocale(locale: Locale) {
        val language = locale.toLanguageTag()
        when {
            language.startsWith("en", true) -> {
                setAppLocale(AppLocale(AppLocale.LOCALE.ENGLISH))
            }
            language.startsWith("ja", true) -> {
                setAppLocale(AppLocale(AppLocale.LOCALE.JAPAN))
            }
            language.startsWith("hi") -> {
                setAppLocale(AppLocale(AppLocale.LOCALE.INDIA))
            }
            language.startsWith("id") || language.startsWith("in") -> {
                setAppLocale(AppLocale(AppLocale.LOCALE.IN_NI))
            }
            language.startsWith("ko") -> {
                setAppLocale(AppLocale(AppLocale.LOCALE.KOREA))
            }
            language.startsWith("ms") -> {
                setAppLocale(AppLocale(AppLocale.LOCALE.MELA))
            }
            language.startsWith("my") -> {
                setAppLocale(AppLocale(AppLocale.LOCALE.MYANMAR))
            }
            language.startsWith("ta") -> {
                setAppLocale(AppLocale(AppLocale.LOCALE.TE_MIA))
            }
            language.startsWith("th") -> {
                setAppLocale(AppLocale(AppLocale.LOCALE.THAILAND))
            }
            language.startsWith("vi") -> {
                setAppLocale(AppLocale(AppLocale.LOCALE.VIETNAM))
            }
            language.startsWith("hu") -> {
                setAppLocale(AppLocale(AppLocale.LOCALE.MAGYAR))
            }
            else -> {
                setAppLocale(AppLocale(AppLocale.LOCALE.CHINA))
            }
        }
    }

    /**
     * Reads 1.0f when no scale has been stored.
     */
    val fontScale: Float
        get() {
            val fontScale = MMKV.mmkvWithID("ZendaFenSdk_MMKV", MMKV.MULTI_PROCESS_MODE)
                .decodeFloat("appFontScale", 1.0f)
            return fontScale
        }

    fun setFontScale(fontScale: Float = 1.0f) {
        MMKV.mmkvWithID("ZendaFenSdk_MMKV", MMKV.MULTI_PROCESS_MODE)
            .encode("appFontScale", fontScale)
    }

    /**
     * Falls back to a default ZendaFenSkinConfig when nothing is stored.
     */
    fun getSkinConfig(): ZendaFenSkinConfig {
        val skinConfig = MMKV.mmkvWithID("ZendaFenSdk_MMKV", MMKV.MULTI_PROCESS_MODE)
            .decodeParcelable("appSkinConfig", ZendaFenSkinConfig::class.java)
        return skinConfig ?: ZendaFenSkinConfig()
    }

    fun setSkinConfig(value: ZendaFenSkinConfig = ZendaFenSkinConfig()) {
        MMKV.mmkvWithID("ZendaFenSdk_MMKV", MMKV.MULTI_PROCESS_MODE)
            .encode("appSkinConfig", value)
    }

    /**
     * Reads 1 when no key has been stored.
     */
    fun getSkinKey(): Int {
        return MMKV.mmkvWithID("ZendaFenSdk_MMKV", MMKV.MULTI_PROCESS_MODE)
            .decodeInt("appSkinKey", 1)
    }

    fun setSkinKey(skinKey: Int = 0) {
        MMKV.mmkvWithID("ZendaFenSdk_MMKV", MMKV.MULTI_PROCESS_MODE)
            .encode("appSkinKey", skinKey)
    }

    fun getThemeMode(): Int {
        return MMKV.mmkvWithID("ZendaFenSdk_MMKV", MMKV.MULTI_PROCESS_MODE)
            .decodeInt("appThemeMode", 1)
    }

    /**
     * Stores the mode, broadcasts it with the extra "UiMode" and then switches the DialogX theme.
     * The broadcast is skipped while mContext is null, which is the case before init.
     */
    fun setThemeMode(uiMode: Int = 1) {
        MMKV.mmkvWithID("ZendaFenSdk_MMKV", MMKV.MULTI_PROCESS_MODE)
            .encode("appThemeMode", uiMode)
        LogUtils.dTag(TAG, "ZendaFenSdk setThemeMode: $uiMode")
        val intent = Intent()
        intent.action = "PreLaunchService.RECEIVER.ACTION.CHANGE.UI.MODE"
        intent.putExtra("UiMode", uiMode)
        mContext?.sendBroadcast(intent)
        when (uiMode) {
            -1 -> {
                DialogX.globalTheme = DialogX.THEME.AUTO
            }
            1 -> {
                DialogX.globalTheme = DialogX.THEME.LIGHT
            }
            2 -> {
                DialogX.globalTheme = DialogX.THEME.DARK
            }
            else -> {
                DialogX.globalTheme = DialogX.THEME.LIGHT
            }
        }
    }

    /**
     * Keyed by hashCode, so a null context shares slot 0 with any other context whose hash is also
     * 0.
     */
    fun setPageBackMode(context: Context?, mode: String) {
        pageBackModeMap[context.hashCode()] = mode
    }

    fun getPageBackMode(context: Context?): String {
        return pageBackModeMap[context.hashCode()] ?: "none"
    }

    /**
     * Posts the read to the view's thread and blocks the calling thread on the latch until the
     * posted block has run. If the wait is interrupted, the method returns null because url is
     * still unset.
     */
    fun getOriginUrl(view: WebView?): String? {
        view ?: return null
        var url: String? = null
        val countDownLatch = CountDownLatch(1)
        try {
            view.post {
                url = view.originalUrl
                countDownLatch.countDown()
            }
            countDownLatch.await()
        } catch (ie: InterruptedException) {
            ie.printStackTrace()
        }
        return url
    }

    /**
     * Web history is used first. Only when there is none is the mode set to "back", before
     * finishActivity runs, because outside the web UI process finishing goes through the back
     * callback, which reads this mode. The mode is then reset to "none" unless the edge back
     * gesture is enabled.
     */
    fun backPage(context: Context?, view: WebView?) {
        if (context !is ComponentActivity) {
            return
        }
        if (view != null && view.canGoBack()) {
            view.goBack()
        } else {
            setPageBackMode(context, "back")
            finishActivity(context, true)
            // 未开启全面屏手势时重置为none，后续返回操作不再按页面返回模式处理
            if (!EdgeBackGestureManager.getInstance().isEdgeBackGestureEnable(context)) {
                setPageBackMode(context, "none")
            }
        }
    }

    /**
     * Same sequence as backPage, but with no web history step; it records "close" and asks for a
     * full finish rather than a move to the back.
     */
    fun closePage(context: Context?) {
        if (context !is ComponentActivity) {
            return
        }
        setPageBackMode(context, "close")
        finishActivity(context)
        // 未开启全面屏手势时重置为none，后续返回操作不再按页面返回模式处理
        if (!EdgeBackGestureManager.getInstance().isEdgeBackGestureEnable(context)) {
            setPageBackMode(context, "none")
        }
    }

    /**
     * Cancels any temp-file cleanup still running and allows init to run again. mContext and
     * mConfig keep their values until the next init replaces them.
     */
    fun destroy() {
        mMainScope?.let { it.cancel() }
        mMainScope = null
        pageBackModeMap.clear()
        mHasInit = false
    }

    /**
     * The callback is tied to the owner's lifecycle and starts enabled, so it consumes every back
     * press. With the edge gesture enabled, every press goes to the leave check. Otherwise a press
     * goes to the check only when the mode is in OnBackPressedCallback2.MODE_LIST, and any other
     * press is consumed with no action.
     */
    fun registerBackPressedDispatcher(ownerContext: Context?, owner: LifecycleOwner?) {
        if (ownerContext is ComponentActivity && owner != null) {
            val onBackPressedCallback = object : OnBackPressedCallback2(true) {
                override fun handleOnBackPressed() {
                    val pageBackMode = getPageBackMode(ownerContext)
                    val confirm = LeaveConfirmManager.getInstance().getLeaveConfirm(ownerContext)
                    val effect = confirm?.effect ?: ArrayList<String>()
                    if (EdgeBackGestureManager.getInstance().isEdgeBackGestureEnable(ownerContext)) {
                        checkLeaveConfirmAction(ownerContext, this, confirm, pageBackMode, effect)
                    } else if (OnBackPressedCallback2.MODE_LIST.contains(pageBackMode)) {
                        checkLeaveConfirmAction(ownerContext, this, confirm, pageBackMode, effect)
                    }
                }
            }
            ownerContext.onBackPressedDispatcher.addCallback(owner, onBackPressedCallback)
        }
    }

    /**
     * The dialog appears only when a confirm exists and its effect list contains the current mode.
     * Example: effect ["back"] with mode "close" skips the dialog and moves the task back. The
     * callback is disabled around finishActivity because, outside the web UI process, finishing
     * goes back through the back dispatcher. Without that step this callback would run again, and
     * with it the press reaches the next handler.
     */
    private fun checkLeaveConfirmAction(ownerContext: Context?, onBackPressedCallback: OnBackPressedCallback2, confirm: LeaveConfirm?, pageBackMode: String, effect: MutableList<String>) {
        if (confirm != null && effect.contains(pageBackMode)) {
            MessageDialog.build()
                .setTitle(confirm.title)
                .setMessage(confirm.content)
                .setOkButton(confirm.confirmText) { _, _ ->
                    onBackPressedCallback.isEnabled = false
                    finishActivity(ownerContext)
                    onBackPressedCallback.isEnabled = true
                    false
                }.setCancelButton(confirm.cancelText) { _, _ ->
                    false
                }.show()
        } else {
            onBackPressedCallback.isEnabled = false
            finishActivity(ownerContext, true)
            onBackPressedCallback.isEnabled = true
        }
    }

}
