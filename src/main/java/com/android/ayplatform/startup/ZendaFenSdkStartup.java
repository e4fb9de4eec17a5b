/*
 * Configures and starts the applet SDK at app startup after ThemeStartup, on the main thread, with
 * the main thread waiting for it. One ZendaFenConfig is built from cached settings and app state
 * and handed to whichever clients match the current process: the applet-process client when this
 * process is an applet environment, and the main app client plus the SDK itself in the main app
 * process. The callbacks installed here send web view setup, JS plugins, menus, cookies and bridge
 * calls to AppletMenuUtils and CookieUtils. LogUtils logging is switched off at the end.
 */
package com.android.ayplatform.startup;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDelegate;

import com.android.altano.activity.WebRouterActivity;
import com.android.altano.startup.ThemeStartup;
import com.android.altano.view.CustomAppletLoadingPage;
import com.altano.appresource.config.BaseInfo;
import com.altano.appresource.entity.WebBrowserParam;
import com.altano.appresource.util.js.JSRegister;
import com.altano.base.cache.Cache;
import com.altano.skin.SkinManager;
import com.galveza.sdk.zendafen.ZendaFenSdk;
import com.galveza.sdk.zendafen.api.IAYHybridAppletLoadingPage;
import com.galveza.sdk.zendafen.api.IAppletHandler;
import com.galveza.sdk.zendafen.api.IAppletLifecycleCallback;
import com.galveza.sdk.zendafen.api.IAppletProcessHandler;
import com.galveza.sdk.zendafen.client.ZendaFenAppClient;
import com.galveza.sdk.zendafen.client.ZendaFenAppProcessClient;
import com.galveza.sdk.zendafen.ipc.ZendaFenMoreMenuDialogParam;
import com.galveza.sdk.zendafen.ipc.ZendaFenMoreMenuItem;
import com.galveza.sdk.zendafen.ipc.AppletRequestParam;
import com.galveza.sdk.zendafen.ipc.IApiCallback;
import com.galveza.sdk.zendafen.model.ZendaFenConfig;
import com.galveza.sdk.zendafen.util.ProcessUtil;
import com.galveza.sdk.zendafen.webview.WebChromeClientEx;
import com.galveza.sdk.zendafen.webview.WebViewClientEx;
import com.galveza.sdk.zendafen.widget.AYBridgeWebView;
import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.sdk.WebView;

import java.util.ArrayList;
import java.util.List;

import app.webview.AppFlags;
import app.applet.menu.AppWebChromeClient;
import app.applet.menu.AppWebViewClient;
import app.applet.menu.AppletMenuUtils;
import app.applet.menu.CookieUtils;
import app.applet.menu.LanguageTagProvider;
import app.applet.menu.WebViewUserAgentProvider;
import app.http.HeaderInterceptor;
import com.rousetime.android_startup.AndroidStartup;
import com.rousetime.android_startup.Startup;
import com.blankj.utilcode.util.LogUtils;
import com.hjq.language.MultiLanguages;

public class ZendaFenSdkStartup extends AndroidStartup<String> {

    @Nullable
    @Override
    public List<Class<? extends Startup<?>>> dependencies() {
        // ThemeStartup is listed so it runs first, which means the night mode read from
        // AppCompatDelegate below is taken only after it has finished.
        List<Class<? extends Startup<?>>> dependencyList = new ArrayList<>();
        dependencyList.add(ThemeStartup.class);
        return dependencyList;
    }

    @Nullable
    @Override
    public String create(@NonNull Context context) {
        // Only an Application context can be passed to the clients; any other context returns the
        // same name without configuring anything.
        Application application = (context instanceof Application) ? (Application) context : null;
        if (application == null) {
            return "ZendaFenSdkStartup";
        }

        // The loading page, language tag and user agent providers are passed as class names rather
        // than instances.
        ZendaFenConfig.UIConfig uiConfig = new ZendaFenConfig.UIConfig(CustomAppletLoadingPage.class.getName());
        // Values are read once, here: the API URL from BaseInfo.URL, the font scale from the cache
        // with a default of 1, and the skin key from the cache with a default of 1.
        ZendaFenConfig config = new ZendaFenConfig.Builder()
                .setApiUrl(BaseInfo.URL)
                .setApiUserAgent(HeaderInterceptor.userAgent())
                .setPlatformVersion("25.2.5")
                .setEnableSingleAppProcess(AppFlags.SINGLE_APP_PROCESS)
                .setDarkMode(AppCompatDelegate.getDefaultNightMode())
                .setMapKey("YOUR_MAP_KEY")
                .setMaxRunningApplet(WebRouterActivity.maxAttempts)
                .setEnablePreNewProcess(true)
                .setLocale(MultiLanguages.getAppLanguage(application))
                .setLanguageTagCls(LanguageTagProvider.class.getName())
                .setWebViewUserAgentCls(WebViewUserAgentProvider.class.getName())
                .setFontScale(Cache.get("appFontScale", 1f))
                .setSkinConfig(SkinManager.Companion.buildZendaFenSkinConfig())
                .setSkinKey(Cache.get("CACHE_SKIN_KEY", 1))
                .setUiConfig(uiConfig)
                .setDisableTbs(true)
                .build();

        ZendaFenAppProcessClient appProcessClient = ZendaFenAppProcessClient.INSTANCE;
        // The two process checks are independent; applet setup runs only when isAppletAppEnv
        // reports true for this application and config.
        if (appProcessClient.isAppletAppEnv(application, config)) {
            appProcessClient.init(application, config);
            // Each applet activity gets its own AppWebChromeClient and AppWebViewClient, and its
            // bridge web view receives the JS plugins registered by AppletMenuUtils.
            appProcessClient.setCallback(new ZendaFenAppProcessClient.Callback() {
                @Nullable
                @Override
                public WebChromeClientEx getWebChromeClient(@Nullable String appId, @Nullable Activity activity) {
                    return new AppWebChromeClient(activity);
                }

                @Nullable
                @Override
                public WebViewClientEx getWebViewClient(@Nullable String appId, @Nullable Activity activity) {
                    return new AppWebViewClient(activity);
                }

                @Override
                public void registerPlugin(@Nullable String appId, @Nullable Activity activity, @Nullable AYBridgeWebView bridgeWebView) {
                    AppletMenuUtils.registerJsPlugins(bridgeWebView);
                }

                @Nullable
                @Override
                public IAppletLifecycleCallback getAppletLifecycleCallback() {
                    return null;
                }

                @Override
                public void onLoadError(@Nullable String appId, @Nullable IAYHybridAppletLoadingPage appletLoadingPage, @Nullable WebView webView, @Nullable WebResourceRequest request, @Nullable WebResourceError error) {

                }
            });
            // All three navigation bar handlers return false; only more-menu item clicks are
            // passed on, and performMenuAction's result is returned unchanged.
            appProcessClient.getAppletProcessApiManager().setAppletProcessHandler(new IAppletProcessHandler() {
                @Override
                public boolean onNavigationBarBackButtonClicked(@Nullable String appId, @Nullable Activity activity) {
                    return false;
                }

                @Override
                public boolean onNavigationBarCloseButtonClicked(@Nullable String appId, @Nullable Activity activity) {
                    return false;
                }

                @Override
                public boolean onNavigationBarMoreButtonClicked(@Nullable String appId, @Nullable Activity activity) {
                    return false;
                }

                @Override
                public boolean onMoreMenuItemClicked(@Nullable String appId, @Nullable Activity activity, @Nullable WebView webView, @Nullable ZendaFenMoreMenuItem item, @Nullable ZendaFenMoreMenuDialogParam param, @Nullable String extra1, @Nullable String extra2, @Nullable IApiCallback apiCallback) {
                    return AppletMenuUtils.performMenuAction(appId, activity, webView, item, param, extra1, extra2, apiCallback);
                }
            });
        }

        // In the main process, the handler and the bridge-call handler are set on the app client
        // before the SDK singleton is initialised with the same config.
        if (ProcessUtil.INSTANCE.isMainAppProcess(context)) {
            ZendaFenAppClient appClient = ZendaFenAppClient.INSTANCE;
            appClient.init(application, config);
            // Cookies come from CookieUtils, as a string for API calls and as JSON for web views;
            // menu items and clicks come from AppletMenuUtils, and debug mode follows the JS
            // console flag.
            appClient.getAppletApiManager().setAppletHandler(new IAppletHandler() {
                @Nullable
                @Override
                public String getApiCookie(@Nullable String url) {
                    return CookieUtils.getCookiesString();
                }

                @Nullable
                @Override
                public List<ZendaFenMoreMenuItem> getRegisteredMoreMenuItems(@Nullable String appId, @Nullable AppletRequestParam param) {
                    return AppletMenuUtils.buildMoreMenuItems(context, param);
                }

                @Nullable
                @Override
                public String getWebViewCookie(@Nullable String url) {
                    return CookieUtils.getCookiesJson();
                }

                @Override
                public boolean isDebugMode() {
                    return JSRegister.getInstance().isConsoleDebug();
                }

                @Override
                public boolean isFloat(@Nullable String s) {
                    // Compares the URL exactly with each cached floating web entry; an empty list
                    // gives false, and each entry's URL must be non-null because equals is called
                    // on it.
                    List<WebBrowserParam> floatArr = Cache.get("floatWeb", new ArrayList<>());
                    for (WebBrowserParam param : floatArr) {
                        if (param.getUrl().equals(s)) {
                            return true;
                        }
                    }
                    return false;
                }

                @Override
                public void onAppDestroy(@Nullable String appId) {
                    LogUtils.dTag("TAG", "onAppDestroy: " + appId);
                    // The float window is updated with false for every destroyed applet, whatever
                    // its id.
                    AppletMenuUtils.updateFloatWindow(false);
                }

                @Override
                public boolean onNavigationBarCloseButtonClicked(@Nullable String appId) {
                    // Returns whatever closeOrFinishApplet reports for this applet id.
                    return AppletMenuUtils.closeOrFinishApplet(appId);
                }

                @Override
                public void onRegisteredMoreMenuItemClicked(@Nullable String appId, @Nullable ZendaFenMoreMenuItem item, @Nullable ZendaFenMoreMenuDialogParam param, @Nullable String requestData, @Nullable String versionInfo, @Nullable IAppletHandler.IAppletCallback appletCallback) {
                    AppletMenuUtils.onMenuItemClick(appId, item, param, requestData, versionInfo, appletCallback);
                }
            });
            // Incoming applet calls go to AppletMenuUtils.handleBridgeEvent, together with the
            // startup context captured here.
            appClient.getAppletApiManager().setAppletProcessCallHandler((appId, requestData, appletCallback) ->
                    AppletMenuUtils.handleBridgeEvent(context, appId, requestData, appletCallback));
            // SDK init runs after both handlers are set, and adaptPrivacy(true) follows it.
            ZendaFenSdk.Companion.getINSTANCE().init(application, config);
            // Adapt privacy
            ZendaFenSdk.Companion.getINSTANCE().adaptPrivacy(true);
        }
        // Runs in every process that reaches this point, including one that matched neither check,
        // and switches LogUtils logging off there.
        LogUtils.getConfig().setLogSwitch(false);
        return "ZendaFenSdkStartup";
    }

    @Override
    public boolean callCreateOnMainThread() {
        // With both flags true, create runs on the main thread and the main thread waits for it,
        // so dependants such as DialogXStartup run after it completes.
        return true;
    }

    @Override
    public boolean waitOnMainThread() {
        return true;
    }
}
