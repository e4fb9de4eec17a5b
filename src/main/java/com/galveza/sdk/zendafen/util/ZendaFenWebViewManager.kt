/*
 * Builds one applet screen and keeps it in step with its activity. createWebView takes a WebView
 * from the pool or constructs one, then builds a loading page and a navigation bar. It installs
 * the clients and places all three views in the containers named by the build params. The shared
 * instance observes the activity lifecycle, passing each event to the applet lifecycle callback
 * and tearing the views down on destroy. The page-event methods update the back button, hide the
 * loading layout, set titles and report load errors against whatever views the last createWebView
 * stored.
 */
package com.galveza.sdk.zendafen.util

import android.content.Context
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.galveza.fontlib.FontIconUtil
import com.galveza.sdk.zendafen.api.IAYHybridAppletLoadingPage
import com.galveza.sdk.zendafen.client.ZendaFenAppEnv
import com.galveza.sdk.zendafen.client.ZendaFenAppProcessClient
import com.galveza.sdk.zendafen.ipc.ZendaFenAppletInfo
import com.galveza.sdk.zendafen.ui.ZendaFenBaseActivity
import com.galveza.sdk.zendafen.webview.IAppletWebViewHost
import com.galveza.sdk.zendafen.webview.WebChromeClientEx
import com.galveza.sdk.zendafen.webview.WebViewClientEx
import com.galveza.sdk.zendafen.webview.WebViewDefaultSettings
import com.galveza.sdk.zendafen.widget.AYBridgeWebView
import com.galveza.sdk.zendafen.widget.DefaultLoadingPage
import com.galveza.sdk.zendafen.widget.WebNavigationBar
import com.tencent.smtt.export.external.interfaces.ConsoleMessage
import com.tencent.smtt.export.external.interfaces.WebResourceError
import com.tencent.smtt.export.external.interfaces.WebResourceRequest
import com.tencent.smtt.sdk.WebView
import java.lang.ref.WeakReference
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ReflectUtils
import app.hybrid.util.ResourceUtils
import app.applet.webview.WebViewBuildParams

class ZendaFenWebViewManager private constructor() : LifecycleEventObserver {
    private var webView: AYBridgeWebView? = null
    var navigationBar: WebNavigationBar? = null
        private set
    private var loadingPage: IAYHybridAppletLoadingPage? = null
    /**
     * Held weakly, and cleared on ON_DESTROY, so every later lookup through it may yield null and
     * each caller handles that with safe calls.
     */
    private var activityRef: WeakReference<ZendaFenBaseActivity>? = null

    private var webViewClient: WebViewClientEx? = null
    private var webChromeClient: WebChromeClientEx? = null

    /**
     * Returns null without touching any state beyond activityRef when the params carry no live
     * activity.
     */
    fun createWebView(webViewBuildParams: WebViewBuildParams): AYBridgeWebView? {
        // save activity reference & register activity lifecycle callback
        activityRef = webViewBuildParams.activity
        activityRef?.get()?.let { activity ->
            registerLifecycleObserver()

            // Only the multi-process path uses the pool, whose views wrap a swappable context; the
            // single-process path builds a WebView directly on the activity.
            webView = if (!webViewBuildParams.isSingleProcess) {
                ZendaFenWebViewPool.INSTANCE.acquireView(activity)
            } else {
                AYBridgeWebView(activity)
            }

            // get loading page and navigation bar
            val loadingPage = try {
                // Any exception while resolving the configured class, constructing it with the
                // activity or casting it falls back to DefaultLoadingPage.
                val classFullName = ZendaFenAppEnv.INSTANCE.getConfig()?.uiConfig?.loadingLayoutCls
                ReflectUtils.reflect(classFullName).newInstance(activity).get() as IAYHybridAppletLoadingPage
            } catch (e: Exception) {
                DefaultLoadingPage(activity)
            }
            this.loadingPage = loadingPage
            navigationBar = WebNavigationBar(activity).apply {
                applyTextColor(
                    ResourceUtils.INSTANCE.getColorId(
                        activity,
                        activity.skinConfig.frontColorResName
                    )
                )
                // The process handler gets the first chance; a missing handler counts as not
                // consumed, so onFinish runs.
                backView?.setOnClickListener {
                    val consumed = ZendaFenAppProcessClient.appletProcessHandler
                        ?.onNavigationBarBackButtonClicked(activity.getDefaultUrl(), activity) ?: false
                    if (!consumed) {
                        webViewBuildParams.webActivityCallback?.onFinish()
                    }
                }
                // Three-level fallback: process handler, then the activity's web view helper, then
                // onRefresh on the activity callback.
                closeView?.setOnClickListener {
                    var consumed = ZendaFenAppProcessClient.appletProcessHandler
                        ?.onNavigationBarCloseButtonClicked(activity.getDefaultUrl(), activity) ?: false
                    if (!consumed) {
                        consumed = activity.getWebViewHelper()
                            ?.onNavigationBarCloseButtonClicked(activity.getDefaultUrl()) ?: false
                        if (!consumed) {
                            webViewBuildParams.webActivityCallback?.onRefresh()
                        }
                    }
                }
                // When the process handler is absent or declines, this button calls onClose on the
                // activity callback.
                menuView?.setOnClickListener {
                    val consumed = ZendaFenAppProcessClient.appletProcessHandler
                        ?.onNavigationBarMoreButtonClicked(activity.getDefaultUrl(), activity) ?: false
                    if (!consumed) {
                        webViewBuildParams.webActivityCallback?.onClose()
                    }
                }
            }

            // configure WebView
            WebViewDefaultSettings.INSTANCE.configure(webView)

            // other settings
            webView?.setWebViewClient(
                webViewClient ?: ZendaFenAppProcessClient.callback
                    ?.getWebViewClient(webViewBuildParams.appletId, activity) ?: WebViewClientEx()
            )
            // Both clients resolve in the same order: the stored field, then the per-applet client
            // from the process callback, then a plain default.
            webView?.setWebChromeClient(
                webChromeClient ?: ZendaFenAppProcessClient.callback
                    ?.getWebChromeClient(webViewBuildParams.appletId, activity) ?: WebChromeClientEx()
            )

            // attach views to container
            attachViews(webViewBuildParams)

            // Records the applet id as the origin on the view before it is returned.
            webView?.setActualOriginUrl(webViewBuildParams.appletId)
            return webView
        }

        return null
    }

    private fun registerLifecycleObserver() {
        activityRef?.get()?.let { activity ->
            if (activity is FragmentActivity) {
                activity.lifecycle.addObserver(this)
            }
        }
    }

    /**
     * Each view is first detached from any previous parent, because Android refuses to add a view
     * that already has one. Each container is emptied, so repeated calls leave exactly one child
     * in each.
     */
    private fun attachViews(webViewBuildParams: WebViewBuildParams) {
        webView?.let {
            (it.parent as? ViewGroup)?.removeView(it)
        }
        webViewBuildParams.webViewContainer.apply {
            if (childCount > 0) removeAllViews()
            // -1 means MATCH_PARENT on both axes.
            addView(webView, ViewGroup.LayoutParams(-1, -1))
        }

        (loadingPage as? View)?.apply {
            (parent as? ViewGroup)?.removeView(this)
        }
        webViewBuildParams.loadingPageContainer.apply {
            if (childCount > 0) removeAllViews()
            // The loading page is given the WebView before being shown, so it can follow that view
            // from the start.
            loadingPage?.setLoadingInfo(webView)
            addView(loadingPage as? View, FrameLayout.LayoutParams(-1, -1))
        }

        navigationBar?.apply {
            (parent as? ViewGroup)?.removeView(this)
        }
        webViewBuildParams.navigationBarContainer.apply {
            if (childCount > 0) removeAllViews()
            // Full width, height wraps the bar's content (-2).
            addView(navigationBar, ViewGroup.LayoutParams(-1, -2))
        }
    }

    /**
     * Fonts are always initialised; with preload, prefill adds at most one pooled view.
     */
    fun initialize(context: Context?, isPreload: Boolean) {
        FontIconUtil.init(context)
        if (isPreload) {
            ZendaFenWebViewPool.INSTANCE.prefill(context)
        }
    }

    /**
     * Each event passes the activity's default URL, which is null once the activity reference is
     * gone.
     */
    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when (event) {
            Lifecycle.Event.ON_CREATE -> {
                ZendaFenAppProcessClient.callback?.getAppletLifecycleCallback()?.onCreate(activityRef?.get()?.getDefaultUrl())
            }

            Lifecycle.Event.ON_START -> {
                ZendaFenAppProcessClient.callback?.getAppletLifecycleCallback()?.onStart(activityRef?.get()?.getDefaultUrl())
            }

            Lifecycle.Event.ON_RESUME -> {
                ZendaFenAppProcessClient.callback?.getAppletLifecycleCallback()?.onResume(activityRef?.get()?.getDefaultUrl())
            }

            Lifecycle.Event.ON_PAUSE -> {
                ZendaFenAppProcessClient.callback?.getAppletLifecycleCallback()?.onPause(activityRef?.get()?.getDefaultUrl())
            }

            Lifecycle.Event.ON_STOP -> {
                ZendaFenAppProcessClient.callback?.getAppletLifecycleCallback()?.onStop(activityRef?.get()?.getDefaultUrl())
            }

            Lifecycle.Event.ON_DESTROY -> {
                // The callback runs before teardown so activityRef is still set when the URL is
                // read.
                ZendaFenAppProcessClient.callback?.getAppletLifecycleCallback()?.onDestroy(activityRef?.get()?.getDefaultUrl())
                destroyWebView()
                // Unregistering needs activityRef, so it must come before the reference is
                // cleared.
                unregisterLifecycleObserver()
                activityRef = null
            }

            else -> {
                // ignore
            }
        }
    }

    private fun unregisterLifecycleObserver() {
        activityRef?.get()?.let { activity ->
            if (activity is FragmentActivity) {
                activity.lifecycle.removeObserver(this)
            }
        }
    }

    /**
     * Views taken from the pool are destroyed here rather than pushed back. Nulling the fields
     * afterwards makes later page events update nothing.
     */
    private fun destroyWebView() {
        webView?.apply {
            // Stops any load before the view is detached and destroyed.
            stopLoading()
            (parent as? ViewGroup)?.removeView(webView)
            // remove all views
            removeAllViews()
            // release resources
            clearHistory()
            destroyDrawingCache()
            freeMemory()
            destroy()
        }
        webView = null
        loadingPage = null
        navigationBar = null
    }

    fun onPageCommitVisible(webView: WebView?, url: String?, isMainFrame: Boolean, canBack: Boolean) {
        // Visibility follows the caller's canBack alone; GONE also frees the space in the bar.
        navigationBar?.backView?.visibility = if (canBack) View.VISIBLE else View.GONE
    }

    /**
     * Always returns true, reporting the message as handled after it is logged.
     */
    fun onConsoleMessage(consoleMessage: ConsoleMessage?): Boolean {
        LogUtils.dTag("ZendaFenWebViewManager", "consoleMessage: ${consoleMessage?.message()}")

        return true
    }

    fun updateBackButton(webView: WebView?, url: String?) {
        // When the host asked for it (a reload without history), history is cleared once before
        // canGoBack is read, so the back button reflects the cleared history.
        val needClearHistory: Boolean = (activityRef?.get() as? IAppletWebViewHost)?.isNeedClearHistory ?: false
        if (webView != null && needClearHistory) {
            // The flag is reset first so the history is cleared only once per request.
            activityRef?.get()?.setNeedClearHistory(false)
            webView.clearHistory()
        }

        val canBack: Boolean = webView?.canGoBack() ?: false
        navigationBar?.backView?.visibility = if (canBack) View.VISIBLE else View.GONE
    }

    /**
     * Values below 100 are ignored. At 100 the stored WebView's container is shown, which need not
     * be the view passed in.
     */
    fun onLoadProgress(webView: WebView?, progress: Int) {
        if (progress == 100) {
            (this.webView?.parent as? ViewGroup)?.visibility = View.VISIBLE
            loadingPage?.loadingLayout?.visibility = View.GONE
        }
    }

    fun reportLoadError(
        webView: WebView?,
        request: WebResourceRequest?,
        error: WebResourceError?,
    ) {
        // The loading page is passed along so the callback can present the failure on it.
        ZendaFenAppProcessClient.callback?.onLoadError(activityRef?.get()?.getDefaultUrl(), loadingPage, webView, request, error)
    }

    /**
     * A null title leaves the current one unchanged.
     */
    fun updateTitle(webView: WebView?, title: String?) {
        if (title == null) return

        // set navigation bar title except host
        val host = Uri.parse(ZendaFenAppEnv.INSTANCE.getConfig()?.apiUrl ?: "").host ?: ""
        // Titles that contain the configured API host are skipped, so a page whose title is its
        // URL does not replace the bar's title.
        if (title == "" || !title.contains(host)) {
            activityRef?.get()?.setNavigationBarTitle(title)
        }
    }

    fun showAppletInfo(appletInfo: ZendaFenAppletInfo) {
        // show applet info in loading page
        if (webView?.progress == 100) return
        // The comparison with true also returns when no loading page exists.
        if (loadingPage?.showAppletInfoInLoading() != true) return

        loadingPage?.setLoadingInfo(webView, appletInfo.name, FontIconUtil.getInstance().getIcon(appletInfo.iconName))
    }

    companion object {
        /**
         * One instance per process, created on first access under a lock.
         */
        val INSTANCE: ZendaFenWebViewManager by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { ZendaFenWebViewManager() }
    }
}
