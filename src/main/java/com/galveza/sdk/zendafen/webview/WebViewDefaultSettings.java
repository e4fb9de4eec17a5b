/*
 * Applies one fixed set of X5 WebSettings to a WebView and appends an app-specific user-agent
 * suffix. The suffix comes from an IWebViewUserAgent implementation whose class ZendaFenConfig
 * names, created by reflection, with the interface's default agent as fallback. The single shared
 * instance comes from a synchronized lazy holder and is reached as INSTANCE or through
 * companion.getINSTANCE().
 */
package com.galveza.sdk.zendafen.webview;

import android.text.TextUtils;
import android.view.View;

import com.galveza.sdk.zendafen.api.IWebViewUserAgent;
import com.galveza.sdk.zendafen.client.ZendaFenAppEnv;
import com.galveza.sdk.zendafen.model.ZendaFenConfig;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ReflectUtils;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;
import kotlin.text.StringsKt;

public final class WebViewDefaultSettings {

    /**
     * Synchronized mode means concurrent first reads create only one instance.
     */
    public static final Lazy<WebViewDefaultSettings> instanceHolder = LazyKt.lazy(
            LazyThreadSafetyMode.SYNCHRONIZED, () -> new WebViewDefaultSettings());

    public static final Companion companion = new Companion();

    /** The shared instance (the one the lazy holder makes), as Kotlin callers name it. */
    public static final WebViewDefaultSettings INSTANCE = instanceHolder.getValue();

    public WebViewDefaultSettings() {
    }

    public final void configure(WebView webView) {
        // A null WebView is ignored.
        if (webView != null) {
            WebSettings ws = webView.getSettings();
            ws.setJavaScriptEnabled(true);
            ws.setAllowContentAccess(true);
            ws.setAllowFileAccess(true);
            ws.setDatabaseEnabled(true);
            ws.setJavaScriptCanOpenWindowsAutomatically(true);
            ws.setDomStorageEnabled(true);
            ws.setDisplayZoomControls(false);
            ws.setAppCacheEnabled(true);
            // -1 is WebSettings.LOAD_DEFAULT: use the cache while it is valid, otherwise load from
            // the network.
            ws.setCacheMode(-1);
            ws.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
            ws.setSupportMultipleWindows(true);
            ws.setLoadsImagesAutomatically(true);
            ws.setPluginState(WebSettings.PluginState.ON);
            ws.setLoadWithOverviewMode(true);
            ws.setBuiltInZoomControls(true);
            ws.setUseWideViewPort(true);
            ws.setSupportZoom(true);
            ws.setSaveFormData(false);
            ws.setSavePassword(false);
            ws.setBlockNetworkImage(false);
            ws.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            String userAgent = "";
            try {
                ZendaFenConfig config = ZendaFenAppEnv.Companion.getINSTANCE().getConfig();
                // The named class needs a no-arg constructor; if the lookup, construction, cast or
                // getWebViewUserAgent call throws an Exception, the catch uses the default agent.
                IWebViewUserAgent agentService = (IWebViewUserAgent) ReflectUtils.reflect(config != null ?
                        config.getWebViewUserAgentCls() : null).newInstance().get();
                userAgent = agentService.getWebViewUserAgent();
            } catch (Exception e) {
                userAgent = IWebViewUserAgent.Companion.getDefaultUserAgent();
            }
            if (!TextUtils.isEmpty(userAgent)) {
                // A slash separator is added only when missing: a base agent plus "MyApp/2"
                // becomes the base agent followed by "/MyApp/2", and an empty result leaves the
                // agent unchanged.
                String climateUA = StringsKt.startsWith(userAgent, "/", false) ?
                        userAgent : "/" + userAgent;
                ws.setUserAgent(ws.getUserAgentString() + climateUA);
            }
            LogUtils.dTag("WebViewDefaultSettings", "final userAgentString: " + ws.getUserAgentString());
            // Removes any JavaScript interface registered under this name.
            webView.removeJavascriptInterface("searchBoxJavaBridge_");
            webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        }
    }

    public static final class Companion {

        private Companion() {
        }

        /**
         * Returns the same instance as the INSTANCE field.
         */
        public final WebViewDefaultSettings getINSTANCE() {
            return instanceHolder.getValue();
        }
    }
}
