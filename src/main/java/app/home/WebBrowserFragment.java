/*
 * Hosts a web page inside a fragment. onViewCreated reads a WebBrowserParam and an optional
 * TitleConfig from the arguments and normalizes the URL. It takes a WebView, either new or, for
 * legoApp pages, from WebViewPool, then sets up settings, cookies, bridge plugins and clients, and
 * loads the page through SonicUtil after a short timer. Either the server-configured titleBar or
 * the plain navigationBar is shown, and both are later updated from page titles and from sticky
 * EventBus events filtered by task id, resumed state and URL. The two inner clients handle file
 * choosing (finished in onActivityResult under request codes 16 and 17), page media permissions,
 * fullscreen video, popup windows, non-web schemes and resource interception, and onDestroy
 * returns or destroys the WebView and leaves the bus.
 */
package app.home;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ClipboardManager;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentActivity;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.altano.appresource.AppManager;
import com.altano.appresource.BaseFragment2;
import com.altano.appresource.config.BaseInfo;
import com.altano.appresource.entity.AppletInfo;
import com.altano.appresource.entity.GlobalMenuParams;
import com.altano.appresource.entity.ShareMsgEntity;
import com.altano.appresource.entity.TitleConfig;
import com.altano.appresource.entity.WebBrowserLoadUrlEvent;
import com.altano.appresource.entity.WebBrowserParam;
import com.altano.appresource.entity.event.RefreshEvent;
import com.altano.appresource.util.AppResourceUtils;
import com.altano.appresource.util.GlobalMenuUtils;
import com.altano.appresource.util.LanguageMetaDataUtils;
import com.altano.appresource.util.TitleConfigUtil;
import com.altano.appresource.util.ToastUtil;
import com.altano.appresource.util.js.JSRegister;
import com.altano.appresource.view.titlebar.ActionBean;
import com.altano.appresource.view.titlebar.TitleBarConfig;
import com.altano.base.httplib.RetrofitManager;
import com.altano.base.httplib.callback.AyResponseCallback;
import com.altano.base.httplib.exception.ApiException;
import com.altano.base.utils.CollectionUtil;
import com.altano.base.utils.ContextUtil;
import com.altano.base.utils.FastClickUtil;
import com.altano.base.utils.FileUtil;
import com.altano.permission.PermissionXUtil;
import com.franmontiel.persistentcookiejar.ClearableCookieJar;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.kongzue.dialogx.dialogs.PopTip;
import com.orhanobut.hawk.Hawk;
import com.galveza.component.aybridge.base.IBridgeCallback;
import com.galveza.component.aybridge.base.IBridgeWebView;
import com.galveza.component.aybridge.base.IBridgeWebViewKt;
import com.galveza.component.lego.ZendaFenDefaultPlugin;
import com.galveza.component.lego.JSLib;
import com.galveza.component.lego.event.EdgeBackGestureEvent;
import com.galveza.component.lego.event.OpenDebugEvent;
import com.galveza.component.lego.event.TitleBarEvent;
import com.galveza.component.lego.jsHandler.ControlTabJsNativeHandler;
import com.galveza.component.webview.JsBridgeNativeCallBack;
import com.galveza.component.webview.JsBridgeWeChromeClient;
import com.galveza.component.webview.JsBridgeWebView;
import com.galveza.component.webview.JsBridgeWebViewClient;
import com.galveza.component.webview.ay.AYWebView;
import com.galveza.component.webview.ay.AppUtil;
import com.galveza.component.webview.ay.WebviewUtil;
import com.galveza.component.webview.sonic.SonicUtil;
import com.galveza.export.chat.ChatServiceUtil;
import com.galveza.export.fileimage.FileImageServiceUtil;
import com.galveza.export.fileimage.FileSelectorParam;
import com.galveza.export.workworld.WorkWorldServiceUtil;
import com.galveza.hybrid.offline.OfflineWebManager;
import com.galveza.iot.R;
import com.galveza.sdk.zendafen.ZendaFenSdk;
import com.galveza.sdk.zendafen.edgebackgesture.EdgeBackGestureManager;
import com.tencent.smtt.export.external.interfaces.GeolocationPermissionsCallback;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.export.external.interfaces.PermissionRequest;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

import java.io.File;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import app.webview.WebViewPool;
import app.binding.FragmentWebviewBinding;
import app.config.remote.AppletInfoRepo;
import app.webbridge.BridgeDefaults;
import app.applet.menu.PopTipHelper;
import app.applet.menu.AppletMenuUtils;
import app.applet.menu.AppWebChromeClient;
import app.common.util.base.Logger;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.Observable;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * The fields below are shared by the lifecycle methods, the two inner clients and the EventBus
 * subscribers. The subscribers use ThreadMode.MAIN and the load timer observes on the main thread,
 * so these paths all touch the fields from the main thread.
 */
@Route(path = "/anyuan_android/WebBrowserFragment")
public class WebBrowserFragment extends BaseFragment2 {

    /**
     * Used only as the log tag in grantPermissionRequest.
     */
    private static final String TAG = WebBrowserFragment.class.getSimpleName();

    /**
     * Set in onViewCreated and nulled in onDestroy; the TitleBarEvent and EdgeBackGestureEvent
     * handlers check it for null before using it.
     */
    FragmentWebviewBinding binding;

    /**
     * Either a fresh AYWebView or one taken from WebViewPool. It is nulled in destroyWebView and
     * again in onDestroy, so getAttachedWebView and canGoBackWebView see null afterwards.
     */
    AYWebView webView;
    /**
     * Full-screen container looked up in the host activity's layout, not in this fragment's
     * binding; BrowserChromeClient puts the video's custom view here.
     */
    FrameLayout videoLayout;

    /**
     * Current page title. It starts from the TitleConfig or the param's urlTitle and is then
     * replaced by onReceivedTitle and by TitleBarEvent action 3.
     */
    String title;
    /**
     * Normalized start URL, fixed after onViewCreated. Refresh reloads it for legoApp pages,
     * TitleBarEvent URLs are compared with it, getCurrentUrl falls back to it, and it is the page
     * key for offline resources.
     */
    String url;
    /**
     * Compared with "hide" in showShareDialog to drop the work-world share option.
     */
    String hideShare;

    /**
     * Starts true and turns false the first time a page finishes while console debugging is on, so
     * the console script is injected at most once per fragment.
     */
    private boolean consoleOpenPending = true;

    private WebBrowserParam webBrowserParam;
    private TitleConfig titleConfig;
    /**
     * Rebuilt by initSonic on each delayed load. shouldInterceptRequest and onPageFinished use its
     * session when one exists, and onDestroy destroys it.
     */
    private SonicUtil sonicUtil;

    /**
     * Non-null only when the WebView came from WebViewPool; onDestroy uses it to hand that WebView
     * back to the pool instead of destroying it here.
     */
    private WeakReference<AYWebView> cachedWebViewRef;

    // 是否需要清空历史记录
    private boolean needClearHistory = false;

    private boolean legoApp = false;//判断这个应用是否为lego应用
    /**
     * True when the param reports the page was opened from the main form page. It limits title
     * handling to the titleBar, and it makes TitleBarEvent handlers match by URL instead of by
     * task id and resumed state.
     */
    private boolean formMain = false;

    /**
     * Set true once the arguments are parsed; onProgressChanged shows the progress bar only while
     * it is true.
     */
    private boolean progressEnabled;

    /**
     * Mirrors onResume and onPause. RefreshEvent, EdgeBackGestureEvent and, for non-formMain
     * pages, TitleBarEvent are acted on only while it is true.
     */
    private boolean resumed = false;

    /**
     * Answered at most once by a matching RefreshEvent and then cleared.
     */
    private JsBridgeNativeCallBack refreshCallback;

    /**
     * Output location handed to the camera app by launchCameraIntent; it is delivered to the page
     * when request code 16 returns OK.
     */
    private Uri cameraImageUri;
    /**
     * Pending callbacks of the page's file chooser: the array form from onShowFileChooser and the
     * single-Uri form from openFileChooser. Each is answered once and then nulled, and
     * clearFileCallbacks answers any that are left with null.
     */
    private ValueCallback<Uri[]> filePathCallback;
    private ValueCallback<Uri> fileCallback;

    /**
     * Loaded by fetchAppletInfo for legoApp pages only. onMenuButtonClick waits for it, and
     * applyTaskDescription uses its name.
     */
    private AppletInfo appletInfo;


    /**
     * Packs the arguments under the keys onViewCreated reads back. titleConfig may be null, which
     * selects the plain navigationBar layout instead of the configured titleBar.
     */
    public static WebBrowserFragment newInstance(@NonNull WebBrowserParam param, TitleConfig titleConfig) {
        WebBrowserFragment fragment = new WebBrowserFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("webBrowserParam", param);
        bundle.putParcelable("titleConfig", titleConfig);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * @return webview对象
     */
    public AYWebView getAttachedWebView() {
        // Null before onViewCreated has run and after onDestroy.
        return webView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getArguments() != null) {
            webBrowserParam = getArguments().getParcelable("webBrowserParam");
            titleConfig = getArguments().getParcelable("titleConfig");
            if (webBrowserParam != null) {
                // This flag then decides several things for the fragment's whole life: WebView
                // pooling, offline resource lookup, the menu type, applet info loading and history
                // clearing on Refresh.
                legoApp = AppletMenuUtils.isBusinessH5Param(webBrowserParam);
                formMain = webBrowserParam.isFormMain();

                // Parse the URL to be loaded
                url = webBrowserParam.getUrl();
                if (!TextUtils.isEmpty(url)) {
                    if (url.contains("\n")) {
                        url = url.replace("\n", "");
                    }

                    // The lowercased copy is only used for the checks, so scheme text in any case
                    // counts while the URL keeps its own case.
                    String lowerUrl = url.toLowerCase();
                    if (lowerUrl.startsWith("/")) {
                        url = RetrofitManager.getRetrofitBuilder().getBaseUrl() + url.substring(1);
                    } else if (!(lowerUrl.contains("http://") || lowerUrl.contains("https://"))) {
                        // Handle URLs without protocol headers
                        url = "http://" + url;
                    }
                } else {
                    url = "about:blank";
                }

                hideShare = webBrowserParam.getHideShare();
                progressEnabled = true;

                // The TitleConfig's title takes precedence over the param's urlTitle.
                if (titleConfig != null) {
                    title = titleConfig.getTitle();
                } else {
                    title = webBrowserParam.getUrlTitle();
                }
                // Run before any page loads so a non-lego page's recents entry shows the initial
                // title at once. Lego pages get nothing here because appletInfo is not loaded yet.
                applyTaskDescription();
            }
        }
        // Register with the event bus
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // The permission answer arrives asynchronously, so the rest of this method runs and the
        // page starts loading before the user responds.
        methodRequestPermission();
        binding = FragmentWebviewBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        // With a TitleConfig, the server-configured titleBar is used and the navigationBar hidden.
        // Without one, the navigationBar is shown unless the param hides the title layout, and its
        // buttons are wired.
        if (titleConfig != null) {
            binding.navigationBar.setVisibility(View.GONE);
            binding.titleBar.setVisibility(View.VISIBLE);
            binding.titleBar.setServerConfig(titleConfig, this);
            // formMain pages start with an empty title on the titleBar; onResume and
            // onReceivedTitle fill it in later.
            if (webBrowserParam.isFormMain()) {
                binding.titleBar.setTitle("");
            }
        } else {
            binding.navigationBar.setVisibility(webBrowserParam.isHideTitleLayout() ? View.GONE : View.VISIBLE);
            binding.titleBar.setVisibility(View.GONE);
            bindTitleBarActions();
        }
        videoLayout = getActivity().findViewById(com.galveza.fileimage.R.id.activity_webview_video_layout);

        // Lego apps take their WebView from the pool
        if (!legoApp) {
            // A null reference makes onDestroy take the destroy path for this WebView.
            cachedWebViewRef = null;
            webView = new AYWebView(getActivity());
        } else {
            // If the pool returns null, a new WebView is used while cachedWebViewRef stays null,
            // so onDestroy destroys that instance instead of returning it.
            cachedWebViewRef = WebViewPool.getInstance().getWebView(getActivity());
            if (cachedWebViewRef == null) {
                webView = new AYWebView(getActivity());
            } else {
                webView = cachedWebViewRef.get();
            }
        }


        webView.setActualOriginUrl(url);
        webView.setDayOrNight(true);
        // Settings are applied before the view is attached and the clients set, and cookies are
        // synced before the delayed load, so the first request already has the user agent suffix
        // and any platform cookies.
        configWebSettings();
        // -1 is MATCH_PARENT for both width and height, so the WebView fills the container.
        binding.container.addView(webView, -1, -1);
        syncCookies();
        binding.tryAgain.setOnClickListener(this::onRetryClick);
        webView.setWebChromeClient(new BrowserChromeClient());
        webView.setWebViewClient(new BrowserWebViewClient());
        JSLib.create(new JSLib.JSLibConfig().setJSTemplates(JSLib.getDefaultJSTemplates()).setWebView(webView));
        addInterfaceToWebView();
        // Register plugins for the webView before loading the web content

        IBridgeWebViewKt.registerDefaultPlugin(webView, new ZendaFenDefaultPlugin());
        // Only pages whose param asks for the JS SDK get its plugin set and the SDK's back-press
        // dispatcher on the activity; every page gets the default plugin above.
        if (webBrowserParam.isNeedJSSDK()) {
            ZendaFenSdk.registerPlugins(webView);
            ZendaFenSdk.getInstance().registerBackPressedDispatcher(getActivity(), this);
        }

        // Load the URL after a short delay
        loadWebUrlDelayed();
        // Follows the SDK debug flag at creation; onOpenDebugEvent refreshes it later.
        binding.debugTip.setVisibility(ZendaFenSdk.getInstance().isDebug() ? View.VISIBLE : View.GONE);
    }

    /**
     * Wired only when no TitleConfig is given. The back view's visibility is later updated from
     * the page history in doUpdateVisitedHistory and onPageFinished.
     */
    private void bindTitleBarActions() {
        binding.navigationBar.getBackView().setOnClickListener(this::onBackClick);
        binding.navigationBar.getTitleView().setText(title);
        binding.navigationBar.getMenuView().setOnClickListener(this::onMenuClick);
        binding.navigationBar.getCloseView().setOnClickListener(this::onCloseClick);
    }

    /**
     * Back walks the page history first and closes the screen only when there is nothing to go
     * back to.
     */
    private void onBackClick(View view) {
        if (canGoBackWebView()) {
            webView.goBack();
        } else {
            finish();
        }
    }

    private void onMenuClick(View view) {
        // Fast double taps are ignored so the menu is not opened twice.
        if (!FastClickUtil.isFastDoubleClick()) {
            onMenuButtonClick();
        }
    }

    private void onCloseClick(View view) {
        if (!FastClickUtil.isFastDoubleClick()) {
            finish();
        }
    }

    /**
     * Request location permission; finishes the activity if any is denied.
     */
    private void methodRequestPermission() {
        PermissionXUtil.progressWithReason(this, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
                .request((isAllGranted,
                          grantedList,
                          deniedList) -> onLocationPermissionResult(isAllGranted, grantedList, deniedList)
                );
    }

    /**
     * Only deniedList is checked, so one denied location permission out of the two is enough to
     * finish the activity, and only when ContextUtil.activityAvaliable accepts it.
     */
    private void onLocationPermissionResult(boolean allGranted, List<String> grantedList, List<String> deniedList) {
        if (deniedList.size() > 0) {
            if (ContextUtil.activityAvaliable(getActivity())) {
                getActivity().finish();
            }
        }
    }

    /**
     * Retries the URL that onMenuButtonClick last stored in the param when there is one, otherwise
     * the start URL, and hides the error layout that onReceivedError showed.
     */
    private void onRetryClick(View view) {
        if (webBrowserParam.getCurrentUrl() == null) {
            webView.loadUrl(url);
        } else {
            webView.loadUrl(webBrowserParam.getCurrentUrl());
        }
        binding.errorLayout.setVisibility(View.GONE);
    }

    /**
     * Registers the controllerTabBar plugin and handler.
     */
    private void addInterfaceToWebView() {
        // The same action name is registered twice, once as a bridge plugin and once as a JsBridge
        // handler, so both call styles reach the tab-control code with the current formMain and
        // back state.
        IBridgeWebViewKt.registerPlugin(webView, "controllerTabBar", this::handleControlTabJs);
        // The page's history is read when the page calls, not when the page is set up.
        webView.registerHandler("controllerTabBar", (obj, callback) -> new ControlTabJsNativeHandler(formMain, canGoBackWebView()).handler(obj, callback));
    }

    /**
     * A null args value becomes "", which makes the JSONObject constructor throw JSONException.
     * That case, and any malformed args, is only printed; the callback still reports success with
     * BridgeDefaults.emptyParams and the method returns true.
     */
    private boolean handleControlTabJs(IBridgeWebView webView, String action, String args, IBridgeCallback iBridgeCallback) {
        try {
            JSONObject jsonObject = new JSONObject(args == null ? "" : args);
            ControlTabJsNativeHandler.execute(formMain, canGoBackWebView(), jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        iBridgeCallback.onSuccess(BridgeDefaults.emptyParams);
        return true;
    }

    /**
     * The view is detached from its parent before it is destroyed, then cleared of child views,
     * history, drawing cache and memory. The field is nulled so later callbacks see no WebView,
     * and a second call returns at once.
     */
    private void destroyWebView() {
        if (webView == null) {
            return;
        }
        ViewGroup parent = (ViewGroup) webView.getParent();
        if (parent != null) {
            parent.removeView(webView);
        }
        webView.removeAllViews();
        webView.clearHistory();
        webView.destroyDrawingCache();
        webView.freeMemory();
        webView.destroy();
        webView = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A pooled WebView goes back through WebViewPool.destroyWebView with its reference. Every
        // other WebView is destroyed here, including one created for a lego page when the pool had
        // none.
        if (!legoApp || cachedWebViewRef == null) {
            destroyWebView();
        } else {
            if (cachedWebViewRef != null) {
                WebViewPool.getInstance().destroyWebView(cachedWebViewRef);
                cachedWebViewRef = null;
            }
        }

        if (sonicUtil != null) {
            sonicUtil.destroy();
            sonicUtil = null;
        }

        // After either path the field is null, so canGoBackWebView returns false from here on.
        if (webView != null) {
            webView = null;
        }

        if (binding != null) {
            binding = null;
        }

        // Unregister from the event bus
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    // ---------- Main UI Above ---------- //
    // ---------- Private Methods Below ---------- //

    private void initSonic() {
        // Each load gets a new SonicUtil configured with the start URL, not the page's current
        // URL.
        sonicUtil = new SonicUtil(getActivity());
        sonicUtil.configSonic(url);
    }

    private void delayLoadUrl(long time) {
        // Fires once on the main thread after the delay. onFail and onSuccess do the same work, so
        // the page loads whether the timer completes or errors, unless the WebView was destroyed
        // meanwhile.
        Observable.timer(time, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new AyResponseCallback<Long>() {
                    @Override
                    public void onFail(ApiException e) {
                        super.onFail(e);
                        if (webView == null) return;
                        initSonic();
                        sonicUtil.loadUrl(webView);
                    }

                    @Override
                    public void onSuccess(Long aLong) {
                        super.onSuccess(aLong);
                        if (webView == null) return;
                        initSonic();
                        sonicUtil.loadUrl(webView);
                    }

                });
    }

    // Passes the platform's cookies to the WebView
    private void syncCookies() {
        if (webView == null) {
            return;
        }
        // Runs only when the param asks for platform cookies. The shared OkHttp client's cookies
        // for the Retrofit base URL are read from its cookie jar, turned into their string form,
        // and handed to WebviewUtil.setCookie keyed by that base URL. No cookies gives an empty
        // list, and the cast requires the jar to be a ClearableCookieJar.
        if (webBrowserParam != null && webBrowserParam.isNeedPlatformCookie()) {
            String baseUrl = RetrofitManager.getRetrofitBuilder().getBaseUrl();
            List<Cookie> cookies = ((ClearableCookieJar) RetrofitManager.getRetrofitBuilder().getOkHttpClient().cookieJar())
                    .loadForRequest(HttpUrl.get(baseUrl));
            List<String> cookieStrings = new ArrayList<>();
            for (Cookie cookie : cookies) {
                cookieStrings.add(cookie.toString());
            }
            Map<String, List<String>> cookieMap = new HashMap<>();
            cookieMap.put(baseUrl, cookieStrings);
            WebviewUtil.setCookie(webView, cookieMap);
        }
    }

    private void configWebSettings() {
        if (webView == null) {
            return;
        }
        String appVersionName = AppUtil.getAppVersionName(webView.getContext());
        WebSettings settings = webView.getSettings();
        // The user agent becomes the default string plus "/GalveZa/GalvezaVersion", the app
        // version name, "/lan_" and the locale tag, as in
        // "<default>/GalveZa/GalvezaVersion<version>/lan_<tag>". onCreateWindow builds the same
        // suffix for popup windows.
        settings.setUserAgent(settings.getUserAgentString() + "/GalveZa/GalvezaVersion" + appVersionName + "/lan_" + LanguageMetaDataUtils.getLocaleTag());
        settings.setJavaScriptEnabled(true);
        // Removes any JavaScript interface registered under that name before pages load.
        webView.removeJavascriptInterface("searchBoxJavaBridge_");

        // Activities whose class name contains "PreViewH5Activity" never use the cache, so
        // previews always fetch fresh content; interceptSonicResource also returns nothing for
        // them.
        if (getActivity().getClass().getName().contains("PreViewH5Activity")) {
            settings.setAppCacheEnabled(false);
            settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        } else {
            settings.setAppCacheEnabled(true);
            settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        }
        settings.setDatabaseEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        // Multiple-window support, together with setJavaScriptCanOpenWindowsAutomatically, lets
        // window.open reach BrowserChromeClient.onCreateWindow.
        settings.setSupportMultipleWindows(true);
        settings.setPluginState(WebSettings.PluginState.ON);
        settings.setLoadsImagesAutomatically(true);
        settings.setLoadWithOverviewMode(true);
        settings.setBuiltInZoomControls(true);
        settings.setUseWideViewPort(true);
        settings.setSupportZoom(true);
        settings.setDisplayZoomControls(false);
        // Passwords and form data are not stored by the WebView.
        settings.setSavePassword(false);
        settings.setSaveFormData(false);

        settings.setUseWideViewPort(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setBlockNetworkImage(false);
        // Compatibility mode lets an HTTPS page load some HTTP subresources; the constant is taken
        // from android.webkit.WebSettings and passed to these settings.
        settings.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        settings.setDomStorageEnabled(true);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webView.setDrawingCacheEnabled(true);

        // Web contents debugging follows the SDK debug flag.
        WebView.setWebContentsDebuggingEnabled(ZendaFenSdk.getInstance().isDebug());//设置是否开启动态页面调试
    }

    /**
     * Sends the current page URL with the title as a type 6 share message through the chat
     * service; an empty title is sent as "".
     */
    private void shareLinkToChat() {
        ShareMsgEntity shareMsgEntity = new ShareMsgEntity();
        shareMsgEntity.setmText(getCurrentUrl());
        shareMsgEntity.setmTitle(TextUtils.isEmpty(title) ? "" : title);
        shareMsgEntity.setmType(6);
        ChatServiceUtil.navigateChatAddress(getActivity(), shareMsgEntity, null, true);
    }

    /**
     * Opens the work-world share page with only the title and current URL filled in; the result
     * callback does nothing.
     */
    private void shareLinkToWorkWorld() {
        WorkWorldServiceUtil.navigateSharePostPage(
                getActivity(),
                TextUtils.isEmpty(title) ? "" : title,
                getCurrentUrl(),
                "",
                "",
                "",
                "",
                "",
                0,
                info -> {
                });
    }

    /**
     * 获取应用信息数据
     */
    private void fetchAppletInfo() {
        // Only legoApp pages with a param load info. A null result leaves appletInfo unchanged; a
        // non-null one is stored both here and in the param, so the global menu content carries
        // it.
        if (webBrowserParam != null && legoApp) {
            AppletInfoRepo.loadAppletInfo(webBrowserParam.getEntId(), webBrowserParam.getAppType(), webBrowserParam.getAppId(), new AyResponseCallback<AppletInfo>() {
                @Override
                public void onSuccess(AppletInfo appletInfo) {
                    super.onSuccess(WebBrowserFragment.this.appletInfo);
                    if (appletInfo != null) {
                        WebBrowserFragment.this.appletInfo = appletInfo;
                        WebBrowserFragment.this.webBrowserParam.setAppletInfo(WebBrowserFragment.this.appletInfo);
                    }
                }

                @Override
                public void onFail(ApiException e) {
                    super.onFail(e);
                }
            });
        }
    }

    private void onMenuButtonClick() {
        // For legoApp pages, a click while appletInfo is still null only starts the fetch and
        // shows nothing. The menu appears on a later click after the info arrived.
        if (legoApp) {
            if (appletInfo == null) {
                fetchAppletInfo();
                return;
            }
        }

        // Set shareable content for the menu
        webBrowserParam.setCurrentUrl(getCurrentUrl());
        // Whether the floating window is supported
        if (getActivity() != null && getActivity().getIntent() != null) {
            // The host intent's "support_float" extra defaults to true, and true is also used when
            // there is no activity or intent.
            boolean supportFloat = getActivity().getIntent().getBooleanExtra("support_float", true);
            webBrowserParam.setSupportFloat(supportFloat);
        } else {
            webBrowserParam.setSupportFloat(true);
        }

        // The menu type follows legoApp. The param, now holding the current URL and float flag, is
        // the menu content, and the chosen action comes back to onGlobalMenuAction.
        GlobalMenuParams params = new GlobalMenuParams(
                legoApp ? GlobalMenuParams.MenuType.TYPE_LEGO : GlobalMenuParams.MenuType.TYPE_URL);
        params.setQuickTurn(false);
        params.setContent(webBrowserParam);
        params.setOnMenuClickListener(this::onGlobalMenuAction);
        GlobalMenuUtils.show(getActivity(), params);
    }

    private void onGlobalMenuAction(String actionId) {
        // Only "Refresh" is handled. Lego pages load the start URL again and flag the history to
        // be cleared in onPageFinished; other pages reload the current page.
        if (actionId.equals("Refresh")) {
            if (webView != null) {
                if (legoApp) {
                    needClearHistory = true;// Clear the history record
                    webView.loadUrl(getUrlOrEmpty());
                } else {
                    webView.reload();
                }
            }
        }
    }

    private String getCurrentUrl() {
        // Prefers the URL the WebView reports and falls back to the start URL when the view is
        // gone or has no URL yet.
        return (webView != null && webView.getUrl() != null) ? webView.getUrl() : url;
    }

    private void showShareDialog() {
        BottomSheetDialog dialog = new BottomSheetDialog(getActivity());
        View view = View.inflate(getActivity(), com.android.altano.R.layout.qy_dialog_link_share, null);
        LinearLayout shareToChat = view.findViewById(com.android.altano.R.id.link_share_dialog_q_chat);//发到聊天
        LinearLayout shareToWorkWorld = view.findViewById(com.android.altano.R.id.link_share_dialog_zhuanzai); // 转载


        LinearLayout copyLink = view.findViewById(com.android.altano.R.id.link_share_dialog_linkcopy);
        LinearLayout refresh = view.findViewById(com.android.altano.R.id.link_share_dialog_refresh);//刷新
        LinearLayout openInBrowser = view.findViewById(com.android.altano.R.id.link_share_dialog_openbrowser);
        TextView cancelDialog = view.findViewById(com.android.altano.R.id.link_share_dialog_cancel);

        // Work-world sharing is hidden when hideShare is "hide" or the stored "hasWorkWorld" flag
        // is false. Hawk returns the default false for a key never stored, so the option stays
        // hidden until the flag is set, and chat sharing follows "hasChat" the same way.
        if ("hide".equals(hideShare)) {
            shareToWorkWorld.setVisibility(View.GONE);
        }
        if (!Hawk.get("hasWorkWorld", false)) {
            shareToWorkWorld.setVisibility(View.GONE);
        }

        // Every option dismisses the dialog before it acts.
        cancelDialog.setOnClickListener(v -> dialog.dismiss());
        shareToWorkWorld.setOnClickListener(v -> onShareToWorkWorldClick(dialog, v));

        if (!Hawk.get("hasChat", false)) {
            shareToChat.setVisibility(View.GONE);
        }

        shareToChat.setOnClickListener(v -> onShareToChatClick(dialog, v));
        copyLink.setOnClickListener(v -> onCopyLinkClick(dialog, v));
        refresh.setOnClickListener(v -> onRefreshMenuClick(dialog, v));
        openInBrowser.setOnClickListener(v -> onOpenBrowserClick(dialog, v));

        dialog.setContentView(view);
        dialog.show();
    }

    private void onShareToWorkWorldClick(BottomSheetDialog dialog, View v) {
        dialog.dismiss();
        shareLinkToWorkWorld();
    }

    private void onShareToChatClick(BottomSheetDialog dialog, View v) {
        dialog.dismiss();
        shareLinkToChat();
    }

    private void onCopyLinkClick(BottomSheetDialog dialog, View v) {
        dialog.dismiss();
        copyLinkToClipboard();
    }

    private void onRefreshMenuClick(BottomSheetDialog dialog, View v) {
        dialog.dismiss();
        // Reloads the current page, unlike the menu's Refresh, which for lego pages loads the
        // start URL.
        webView.reload();
    }

    private void onOpenBrowserClick(BottomSheetDialog dialog, View v) {
        dialog.dismiss();
        openUrlInExternalApp();
    }

    private void copyLinkToClipboard() {
        ClipboardManager cm = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        // Copies the current URL as plain text and confirms it with a long toast.
        cm.setText(getCurrentUrl());
        ToastUtil.getInstance().showLongToast(AppResourceUtils.getResourceString(getActivity(), R.string.qy_resource_copy_to_clipboard_tips));
    }

    private void openUrlInExternalApp() {
        String link = getCurrentUrl();
        // An empty current URL shows an error toast, and a URL no installed app can open shows a
        // warning toast instead of throwing.
        if (!TextUtils.isEmpty(link)) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                Uri contentUrl = Uri.parse(link);
                intent.setData(contentUrl);
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
                ToastUtil.getInstance().showToast(AppResourceUtils.getResourceString(getActivity(), R.string.qy_resource_not_found_app_open_url), ToastUtil.TOAST_TYPE.WARNING);
            }
        } else {
            ToastUtil.getInstance().showToast(AppResourceUtils.getResourceString(getActivity(), R.string.qy_resource_link_config_error_tips), ToastUtil.TOAST_TYPE.ERROR);
        }
    }

    private String getUrlOrEmpty() {
        // Never null: a null or empty start URL gives "", which the TitleBarEvent checks treat as
        // no match because they reject empty event URLs first.
        return !TextUtils.isEmpty(url) ? url : "";
    }

    private boolean isTitleConfigEmpty() {
        // True when no TitleConfig was passed in, meaning the navigationBar layout is in use.
        return titleConfig == null;
    }

    // ---------- General Callback Above ----------
    // ---------- Event Bus Below ----------

    /**
     * Subscribe to refresh events.
     *
     * @param event
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(RefreshEvent event) {
        // Acted on only while resumed and for the same task as the host activity; otherwise the
        // sticky event stays posted. A pending refreshCallback gets {"isNeedRefresh":1} or 0 once
        // and is then dropped.
        if (resumed && getActivity() != null && event.taskId == getActivity().getTaskId()) {
            if (refreshCallback != null) {
                JSONObject ret = new JSONObject();
                try {
                    ret.put("isNeedRefresh", event.needRefresh ? 1 : 0);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                refreshCallback.onCallback(ret);
                refreshCallback = null;
            }
            EventBus.getDefault().removeStickyEvent(event);
        }
    }

    /**
     * Subscribe to URL loading events.
     *
     * @param webBrowserLoadUrlEvent
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(WebBrowserLoadUrlEvent webBrowserLoadUrlEvent) {
        // When the activity is unavailable, it returns without removing the event. Otherwise, only
        // the activity AppManager reports as current loads the URL, with about:blank for an empty
        // one. The sticky event is removed either way, so it is not replayed to later
        // registrations.
        if (!ContextUtil.activityAvaliable(getActivity())) return;
        if (AppManager.getAppManager().currentActivity() == this.getActivity()) {
            String url = webBrowserLoadUrlEvent.getUrl();
            if (!TextUtils.isEmpty(url)) {
                webView.loadUrl(webBrowserLoadUrlEvent.getUrl());
            } else {
                webView.loadUrl("about:blank");
            }
        }
        EventBus.getDefault().removeStickyEvent(webBrowserLoadUrlEvent);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(TitleBarEvent event) {
        if (event == null) return;
        // Because && binds tighter than ||, the early return needs !formMain together with any of:
        // no binding, a different task id, or not resumed. formMain pages skip this guard and are
        // matched in each case by the event URL against the start URL instead.
        if ((binding == null ||
                getActivity() != null && event.getTaskId() != getActivity().getTaskId() || !resumed)
                && !formMain
        ) return;


        // Action 1 shows or hides the native bar, 2 sets or clears the titleBar's back action, 3
        // changes the title, and any other value only removes the sticky event. Data of the wrong
        // type leaves the event posted, and exceptions inside a case are swallowed.
        switch (event.getAction()) {
            case 1: {
                if (event.getData() instanceof Boolean) {
                    try {
                        boolean show = (boolean) event.getData();
                        String url = event.getActualOriginUrl();
                        if (formMain) {
                            // A URL mismatch returns before removeStickyEvent, so the event stays
                            // posted for a fragment whose start URL matches.
                            if (TextUtils.isEmpty(url) || !url.equals(getUrlOrEmpty())) {
                                return;
                            }
                            if (show) {
                                // Display native navigation
                                setTitleConfig(null);
                                binding.titleBar.setVisibility(View.VISIBLE);
                                if (titleConfig != null) {
                                    titleConfig.setTitle(title);
                                }
                                binding.titleBar.setServerConfig(titleConfig == null ? TitleConfigUtil.genTitleConfigWithCustomTitle("网页-返回", "") : titleConfig, this);
                                binding.titleBar.setTitle(title);
                            } else {
                                // On hide, a page whose layout includes the status bar gets its
                                // title config cleared. Any other page gets a zero-height
                                // TitleBarConfig with the head_bg background, and in both cases
                                // the bar is hidden.
                                if (event.isLayoutContainStatusBar()) {
                                    setTitleConfig(null);
                                } else {
                                    // Otherwise use a zero-height title bar
                                    TitleBarConfig titleBarConfig = new TitleBarConfig("").withBarHeight(0);
                                    titleBarConfig.setTitleBarBgRes(R.color.head_bg);
                                    setTitleConfig(titleBarConfig);
                                }
                                // Hide navigation bar
                                binding.titleBar.setVisibility(View.GONE);
                            }
                            EventBus.getDefault().removeStickyEvent(event);
                        } else {
                            // With no TitleConfig, the navigationBar comes back, still subject to
                            // isHideTitleLayout, with the current title. Otherwise the titleBar is
                            // shown as in the formMain branch.
                            if (show) {
                                // Display native navigation
                                setTitleConfig(null);
                                if (isTitleConfigEmpty()) {
                                    binding.navigationBar.setVisibility(webBrowserParam.isHideTitleLayout() ? View.GONE : View.VISIBLE);
                                    binding.navigationBar.getTitleView().setText(title);
                                } else {
                                    binding.titleBar.setVisibility(View.VISIBLE);
                                    if (titleConfig != null) {
                                        titleConfig.setTitle(title);
                                    }
                                    binding.titleBar.setServerConfig(titleConfig == null ? TitleConfigUtil.genTitleConfigWithCustomTitle("网页-返回", "") : titleConfig, this);
                                    // Only display the title separately when the main page is the form page
                                    if (formMain) {
                                        binding.titleBar.setTitle(title);
                                    }
                                }
                            } else {
                                if (event.isLayoutContainStatusBar()) {
                                    setTitleConfig(null);
                                } else {
                                    // Otherwise use a zero-height title bar
                                    TitleBarConfig titleBarConfig = new TitleBarConfig("").withBarHeight(0);
                                    titleBarConfig.setTitleBarBgRes(R.color.head_bg);
                                    setTitleConfig(titleBarConfig);
                                }

                                // Hide navigation bar
                                if (isTitleConfigEmpty()) {
                                    // Hides whichever of the two bars this fragment uses.
                                    binding.navigationBar.setVisibility(View.GONE);
                                } else {
                                    binding.titleBar.setVisibility(View.GONE);
                                }
                            }
                            // Clear sticky messages
                            EventBus.getDefault().removeStickyEvent(event);
                        }
                    } catch (Exception e) {
                    }
                }
            }
            break;
            case 2: {
                // Override the return button for the applet
                if (event.getData() instanceof Boolean) {
                    try {
                        String url = event.getActualOriginUrl();
                        if (formMain) {
                            if (TextUtils.isEmpty(url) || !url.equals(getUrlOrEmpty())) {
                                return;
                            }

                            // Acts only when the titleBar has a config. true sets the back icon
                            // action with id common_app_bar_back, and false passes null to remove
                            // the left action.
                            if (binding.titleBar.getConfig() != null) {
                                boolean show = (boolean) event.getData();
                                binding.titleBar.setLeftAction(show ? new ActionBean(R.id.common_app_bar_back, R.string.icon_back) : null);
                            }
                            EventBus.getDefault().removeStickyEvent(event);
                        } else {
                            // Non-formMain pages also need a TitleConfig, since the navigationBar
                            // has no configurable left action here.
                            if (!isTitleConfigEmpty() && binding.titleBar.getConfig() != null) {
                                boolean show = (boolean) event.getData();
                                binding.titleBar.setLeftAction(show ? new ActionBean(R.id.common_app_bar_back, R.string.icon_back) : null);
                            }

                            EventBus.getDefault().removeStickyEvent(event);
                        }
                    } catch (Exception e) {

                    }
                }
            }
            break;
            case 3: {
                // 更改标题
                if (event.getData() instanceof String) {
                    try {
                        String url = event.getActualOriginUrl();
                        if (formMain) {
                            if (TextUtils.isEmpty(url) || !url.equals(getUrlOrEmpty())) {
                                return;
                            }
                            // formMain pages update only the titleBar. Other pages also refresh
                            // the task description and write the title to whichever bar they use.
                            title = (String) event.getData();
                            binding.titleBar.setTitle(title);
                            EventBus.getDefault().removeStickyEvent(event);
                        } else {
                            title = (String) event.getData();
                            applyTaskDescription();
                            if (isTitleConfigEmpty()) {
                                binding.navigationBar.getTitleView().setText(title);
                            } else {
                                binding.titleBar.setTitle(title);
                            }
                            EventBus.getDefault().removeStickyEvent(event);
                        }
                    } catch (Exception e) {

                    }
                }
            }
            break;
            default: {
                EventBus.getDefault().removeStickyEvent(event);
            }
            break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOpenDebugEvent(OpenDebugEvent event) {
        // Re-reads the SDK debug flag when the event arrives and removes the sticky copy.
        binding.debugTip.setVisibility(ZendaFenSdk.getInstance().isDebug() ? View.VISIBLE : View.GONE);
        EventBus.getDefault().removeStickyEvent(event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEdgeBackGestureEvent(EdgeBackGestureEvent edgeBackGestureEvent) {
        // Acts only while resumed and with a binding. When the event's context hash equals the
        // host activity's hashCode, the edge back gesture is switched for that activity and the
        // sticky event removed.
        if (!resumed) return;
        if (binding == null) return;
        if (edgeBackGestureEvent == null) return;
        if (getActivity() == null || edgeBackGestureEvent.getContextHashCode() == getActivity().hashCode()) {
            EdgeBackGestureManager.getInstance().setEdgeBackGestureEnable(getActivity(), edgeBackGestureEvent.isEnable());
            EventBus.getDefault().removeStickyEvent(edgeBackGestureEvent);
        }
    }

    // ---------- Event Bus Above ----------
    // ---------- Override Methods Below ----------

    @Override
    public void onPause() {
        super.onPause();
        // Stops the resumed-only event handling until the next onResume.
        resumed = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
        // Runs again on every resume for legoApp pages, so appletInfo is refreshed when the user
        // returns. The stored title is then written back to the bar in use: the titleBar for
        // formMain pages and pages with a TitleConfig, the navigationBar otherwise.
        fetchAppletInfo();

        // Only display the title separately when the main page is the form page
        if (formMain) {
            binding.titleBar.setTitle(title);
        } else {
            if (isTitleConfigEmpty()) {
                binding.navigationBar.getTitleView().setText(title);
            } else {
                binding.titleBar.setTitle(title);
            }
        }
    }

    @Override
    public void onBarActionClick(@Nullable View view, @Nullable Integer id, @Nullable String args) {
        super.onBarActionClick(view, id, args);
        // A null args value maps to "" because switching on a null String throws; unknown labels
        // do nothing. "返回" goes back in history or finishes, "关闭" finishes, "更多" opens the share
        // dialog.
        switch (args == null ? "" : args) {
            case "返回": {
                if (canGoBackWebView()) {
                    webView.goBack();
                    // On a formMain page, going back puts the stored title back on the titleBar at
                    // once; onReceivedTitle may replace it when the earlier page reports its
                    // title.
                    if (webBrowserParam.isFormMain()) {
                        binding.titleBar.setTitle(title);
                    }
                } else {
                    finish();
                }
            }
            break;
            case "关闭": {
                finish();
            }
            break;
            case "更多": {
                showShareDialog();
            }
            break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK delivers a file. Cancelled or failed results fall through to
        // clearFileCallbacks, which answers pending callbacks with null.
        if (Activity.RESULT_OK == resultCode) {
            // 16: photo taken by the camera
            if (16 == requestCode) {
                try {
                    // The Uri saved by launchCameraIntent goes to whichever callback is pending,
                    // and each is nulled after it is answered.
                    Uri[] uri = new Uri[]{cameraImageUri};
                    if (filePathCallback != null) {
                        filePathCallback.onReceiveValue(uri);
                        filePathCallback = null;
                    }
                    if (fileCallback != null) {
                        fileCallback.onReceiveValue(cameraImageUri);
                        fileCallback = null;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else if (17 == requestCode) {
                // 17: file picked from the image selector
                ArrayList<String> fileList = data.getStringArrayListExtra("fileList");
                if (!CollectionUtil.isEmpty(fileList)) {
                    Uri uri = null;
                    try {
                        File imageFile = new File(fileList.get(0));
                        uri = fileToUri(getActivity(), imageFile);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (uri != null) {
                        Uri[] fileChoosers = {uri};
                        if (filePathCallback != null) {
                            filePathCallback.onReceiveValue(fileChoosers);
                            filePathCallback = null;
                        }
                        if (fileCallback != null) {
                            fileCallback.onReceiveValue(uri);
                            fileCallback = null;
                        }
                    }
                }
            }
        }
        // Runs after every result. After a delivery both callbacks are already null, so only
        // undelivered ones are answered with null.
        clearFileCallbacks();
    }

    // ---------- Override Methods Above ----------
    // ---------- Web Client Callback Below ----------

    private class BrowserChromeClient extends JsBridgeWeChromeClient {

        /**
         * Fullscreen video view and its callback; a non-null customView means fullscreen is
         * showing.
         */
        private View customView;
        private IX5WebChromeClient.CustomViewCallback customViewCallback;

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            return super.onJsAlert(view, url, message, result);
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
            return super.onJsConfirm(view, url, message, result);
        }

        @Override
        public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissionsCallback callback) {
            // Grants geolocation to the requesting origin without retaining the decision, so each
            // new request is granted again here.
            callback.invoke(origin, true, false);
            super.onGeolocationPermissionsShowPrompt(origin, callback);
        }

        @Override
        public boolean onCreateWindow(WebView view, boolean dialog, boolean userGesture, Message resultMsg) {
            // Each window.open gets a separate bridge WebView with JavaScript and the same user
            // agent suffix, shown in a cancelable dialog. Dismissing the dialog destroys that
            // WebView, and the page's window.close dismisses the dialog.
            JsBridgeWebView newView = new JsBridgeWebView(getActivity());

            String appVersionName = AppUtil.getAppVersionName(view.getContext());
            WebSettings settings = newView.getSettings();
            settings.setUserAgent(settings.getUserAgentString() + "/GalveZa/GalvezaVersion" + appVersionName + "/lan_" + LanguageMetaDataUtils.getLocaleTag());
            settings.setJavaScriptEnabled(true);

            final Dialog dialogNew = new Dialog(getActivity());
            dialogNew.setContentView(newView);
            dialogNew.setCancelable(true);
            dialogNew.setCanceledOnTouchOutside(true);
            dialogNew.setOnDismissListener(d -> newView.destroy());
            dialogNew.show();

            newView.setWebViewClient(new JsBridgeWebViewClient(newView));
            newView.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onCloseWindow(WebView window) {
                    dialogNew.dismiss();
                }
            });

            // Passing the new view back through the WebViewTransport and sending the message
            // completes the window creation; returning true reports that a window was created.
            WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
            transport.setWebView(newView);
            resultMsg.sendToTarget();
            return true;
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);

            // Titles are ignored while the page has no URL yet.
            if (view == null || TextUtils.isEmpty(view.getUrl())) {
                return;
            }


            // Null, about:blank, and any title arriving while the error layout shows become "". An
            // empty title passes the host check whenever the host is non-empty, so the stored
            // title is cleared.
            if (title == null || title.equals("about:blank") || binding.errorLayout.getVisibility() == View.VISIBLE) {
                title = "";
            }

            // A title containing the host of BaseInfo.URL is not used and the previous title
            // stays.
            boolean isTitleLegal = !title.contains(Uri.parse(BaseInfo.URL).getHost());
            if (isTitleLegal) {
                WebBrowserFragment.this.title = title;

                // 只有主页面是表单页面的时候才单独显示标题
                if (formMain) {
                    // Here url is the fragment's start URL field, not the page's. A title that is
                    // part of it is not put on the titleBar, while the navigationBar case has no
                    // such check.
                    if (!url.contains(title)) {
                        binding.titleBar.setTitle(WebBrowserFragment.this.title);
                    }
                } else {
                    if (isTitleConfigEmpty()) {
                        binding.navigationBar.getTitleView().setText(WebBrowserFragment.this.title);
                    } else {
                        if (!url.contains(title)) {
                            binding.titleBar.setTitle(WebBrowserFragment.this.title);
                        }
                    }
                }
                applyTaskDescription();
            }

            // With a TitleConfig that has a left head, formMain pages get the stored title set
            // again, even when the part-of-URL check above skipped it.
            if (!isTitleConfigEmpty() && titleConfig.getLeft_head() != null && !titleConfig.getLeft_head().isEmpty()) {
                //是否是由formdata进入的
                if (webBrowserParam != null && formMain && webView != null) {
                    binding.titleBar.setTitle(WebBrowserFragment.this.title);
                }
            }
        }

        @Override
        public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback callback) {
            super.onShowCustomView(view, callback);

            // Only one fullscreen view at a time: a second request is refused at once through its
            // own callback.
            if (customView != null) {
                callback.onCustomViewHidden();
                return;
            }

            customView = view;
            view.setVisibility(View.VISIBLE);
            customViewCallback = callback;

            // The view goes into the activity's video container, which is brought to the front,
            // and the screen is forced to landscape. onHideCustomView undoes each step and forces
            // portrait.
            videoLayout.addView(customView);
            videoLayout.setVisibility(View.VISIBLE);
            videoLayout.bringToFront();
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

        @SuppressLint("SourceLockedOrientationActivity")
        @Override
        public void onHideCustomView() {
            super.onHideCustomView();

            if (customView == null) {
                return;
            }

            customView.setVisibility(View.GONE);
            videoLayout.removeView(customView);
            customView = null;

            videoLayout.setVisibility(View.GONE);
            try {
                // Wrapped so an exception from the callback does not skip restoring portrait
                // orientation.
                customViewCallback.onCustomViewHidden();
            } catch (Exception e) {
                e.printStackTrace();
            }

            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            // For example, progress 40 shows the bar if it was hidden and sets it to 40, while 100
            // hides it. When progress display is off, the bar is kept hidden.
            if (progressEnabled) {
                if (newProgress == 100) {
                    binding.progressBar.setVisibility(View.GONE);
                } else {
                    if (binding.progressBar.getVisibility() == View.GONE) {
                        binding.progressBar.setVisibility(View.VISIBLE);
                    }
                    binding.progressBar.setProgress(newProgress);
                }
            } else {
                if (binding.progressBar.getVisibility() == View.VISIBLE) {
                    binding.progressBar.setVisibility(View.GONE);
                }
            }
        }

        // Grants the page's camera/microphone requests after checking app permissions
        @Override
        public void onPermissionRequest(PermissionRequest permissionRequest) {
            grantPermissionRequest(permissionRequest);
        }

        @Override
        public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
            // Single-file chooser path: it always goes through the photo/camera sheet.
            fileCallback = valueCallback;
            createFileSheet();
        }

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallbacks, FileChooserParams fileChooserParams) {
            filePathCallback = filePathCallbacks;
            // When the page asks for capture, the sheet is skipped and the camera opens directly,
            // after asking for camera and storage permission if either is missing. Both paths
            // return true, meaning the chooser is handled here and the callback is answered later.
            if (fileChooserParams.isCaptureEnabled()) {
                String[] permission = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
                if (!PermissionXUtil.hasPermissions(getActivity(), permission)) {
                    PermissionXUtil.progressWithReason(getActivity(), permission).request((isAllGranted, grantedList, deniedList) -> onChromeCameraPermissionResult(isAllGranted, grantedList, deniedList));
                } else {
                    launchCameraIntent(getActivity());
                }
                return true;
            }
            createFileSheet();
            return true;
        }

        /**
         * A denial shows a toast and answers pending callbacks with null, so the page's chooser
         * ends without a file.
         */
        private void onChromeCameraPermissionResult(boolean allGranted, List<String> grantedList, List<String> deniedList) {
            if (allGranted) {
                launchCameraIntent(getActivity());
            } else {
                ToastUtil.getInstance().showShortToast(R.string.no_camera_permission);
                clearFileCallbacks();
            }
        }
    }

    // ---------- Web Client Callback Above ----------
    // ---------- Tool Methods Below ----------

    private void onPhotoClick(BottomSheetDialog dialog, View v) {
        // The picked file comes back to onActivityResult under request code 17.
        openImagePicker();
        dialog.dismiss();
    }


    /**
     * Same flow as the capture path of onShowFileChooser, but the fragment asks for the
     * permission. The sheet is dismissed at once while the permission answer arrives later.
     */
    private void onCameraClick(BottomSheetDialog dialog, View v) {
        String[] permission = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (!PermissionXUtil.hasPermissions(getActivity(), permission)) {
            PermissionXUtil.progressWithReason(this, permission).request((isAllGranted, grantedList, deniedList) -> onCameraPermissionResult(isAllGranted, grantedList, deniedList));
        } else {
            launchCameraIntent(getActivity());
        }
        dialog.dismiss();
    }

    /**
     * Cancel is the only way to close the sheet without choosing, since createFileSheet makes it
     * non-cancelable.
     */
    private void onCancelFileSheetClick(BottomSheetDialog dialog, View v) {
        dialog.dismiss();
        clearFileCallbacks();
    }

    // ---------- Tool Methods above ----------
    private void grantPermissionRequest(PermissionRequest permissionRequest) {
        // VIDEO_CAPTURE maps to CAMERA and AUDIO_CAPTURE to RECORD_AUDIO, and other resources need
        // no permission. With no mapped permission, every resource is granted at once; when all
        // mapped permissions are already held, the request goes to
        // AppWebChromeClient.askPagePermission.
        if (permissionRequest != null) {
            Logger.i(TAG, "onPermissionRequest origin: " + permissionRequest.getOrigin());
            String[] resources = permissionRequest.getResources();
            Logger.i(TAG, "onPermissionRequest resources: " + Arrays.toString(resources));
            List<String> permissionsNeeded = new ArrayList<>();
            try {
                for (String resource : resources) {
                    switch (resource) {
                        case "android.webkit.resource.VIDEO_CAPTURE":
                            permissionsNeeded.add(Manifest.permission.CAMERA);
                            break;
                        case "android.webkit.resource.AUDIO_CAPTURE":
                            permissionsNeeded.add(Manifest.permission.RECORD_AUDIO);
                            break;
                    }
                }

                if (!permissionsNeeded.isEmpty()) {
                    String[] permissions = new String[permissionsNeeded.size()];
                    permissionsNeeded.toArray(permissions);
                    if (PermissionXUtil.hasPermissions(getActivity(), permissions)) {
                        AppWebChromeClient.askPagePermission(getActivity(), permissionRequest, permissionsNeeded);
                    } else {
                        // If the user grants all, every resource is granted. Otherwise the
                        // non-capture resources are kept and the capture resources whose
                        // permission was granted are added back; for example, VIDEO_CAPTURE plus
                        // AUDIO_CAPTURE with only CAMERA granted yields VIDEO_CAPTURE. With
                        // nothing granted, only the non-capture resources are granted, possibly an
                        // empty array.
                        PermissionXUtil.progressWithReason(getActivity(), permissions).request((isAllGranted, grantedList, deniedList) -> {
                            if (isAllGranted) {
                                permissionRequest.grant(resources);
                            } else {
                                List<String> grantedResources = new ArrayList<>();
                                for (String g : resources) {
                                    switch (g) {
                                        case "android.webkit.resource.VIDEO_CAPTURE":
                                        case "android.webkit.resource.AUDIO_CAPTURE":
                                            continue;
                                    }
                                    grantedResources.add(g);
                                }
                                String[] arr = new String[grantedResources.size()];
                                grantedResources.toArray(arr);
                                if (grantedList.isEmpty()) {
                                    permissionRequest.grant(arr);
                                } else {
                                    for (String p : grantedList) {
                                        switch (p) {
                                            case Manifest.permission.CAMERA:
                                                grantedResources.add("android.webkit.resource.VIDEO_CAPTURE");
                                                break;
                                            case Manifest.permission.RECORD_AUDIO:
                                                grantedResources.add("android.webkit.resource.AUDIO_CAPTURE");
                                                break;
                                        }
                                    }

                                    String[] ret = new String[grantedResources.size()];
                                    grantedResources.toArray(ret);
                                    permissionRequest.grant(ret);
                                }
                            }
                        });
                    }
                } else {
                    permissionRequest.grant(resources);
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Any exception while mapping or asking grants all requested resources.
                permissionRequest.grant(resources);
            }
        }
    }

    /**
     * Asks the Sonic session client for the resource and returns only non-HTML responses that have
     * a MIME type. HTML, untyped or missing responses return null and load from the network.
     * Preview activities always get null, though the session is still asked first.
     */
    private WebResourceResponse interceptSonicResource(String url) {
        if (sonicUtil != null && sonicUtil.getSonicSession() != null && sonicUtil.getSonicSession().getSessionClient() != null) {
            Object data = sonicUtil.getSonicSession().getSessionClient().requestResource(url);
            if (getActivity().getClass().getName().contains("PreViewH5Activity")) {
                return null;
            }
            if (data instanceof WebResourceResponse) {
                WebResourceResponse res = (WebResourceResponse) data;
                String mimeType = res.getMimeType();
                if (!TextUtils.isEmpty(mimeType) && !"text/html".equalsIgnoreCase(mimeType)) {
                    return res;
                }
            }
        }
        return null;
    }

    /**
     * Checked after every finished page until console debugging is on; the script's result value
     * is ignored.
     */
    private void tryOpenDebugConsole() {
        if (!consoleOpenPending) return;
        if (JSRegister.getInstance().isConsoleDebug()) {
            consoleOpenPending = false;
            if (webView != null) {
                webView.evaluateJavascript("javascript:window.LEGO_OPEN_CONSOLE()", value -> {
                });
            }
        }
    }

    /**
     * The base client is built with this fragment's webView, so an instance must be created after
     * that field is set, as onViewCreated does.
     */
    private class BrowserWebViewClient extends JsBridgeWebViewClient {
        public BrowserWebViewClient() {
            super(webView);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            //Intercept links that are not in web format
            if (!url.startsWith("http:") && !url.startsWith("https:") && !url.startsWith("ftp:") && !url.startsWith("rtsp:") && !url.startsWith("rtmp:") && !url.startsWith("about:") && !url.startsWith("javascript:")) {
                String logMsg = "shouldOverrideUrlLoading: " + url;
                PopTipHelper.showPopTip(getActivity(), getString(R.string.qy_app_tips_app_open), getString(R.string.qy_app_open), (dialog, v) -> openExternalApp(url, dialog, v));
                return true;
            } else {
                return false;
            }
        }
        /**
         * Starts the viewer as a new task and shows a toast when no app can handle the link. The
         * false value is the pop-tip click result.
         */
        private boolean openExternalApp(String url, PopTip dialog, View v) {
            dialog.dismiss();
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getActivity().startActivity(intent);
            } catch (ActivityNotFoundException e) {
                ToastUtil.getInstance().showShortToast(R.string.qy_app_no_app_open);
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            // The request-based overrides pass only the URL string on to the string versions.
            return shouldInterceptRequest(view, request.getUrl().toString());
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            return shouldOverrideUrlLoading(view, request.getUrl().toString());
        }

        @Override
        public void doUpdateVisitedHistory(WebView webView, String url, boolean isReload) {
            // The back view follows the history only in the navigationBar layout, both here and
            // after each page finishes.
            super.doUpdateVisitedHistory(webView, url, isReload);
            if (isTitleConfigEmpty()) {
                binding.navigationBar.getBackView().setVisibility(canGoBackWebView() ? View.VISIBLE : View.GONE);
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Tells the Sonic session the page finished, when a session exists.
            if (sonicUtil != null && sonicUtil.getSonicSession() != null && sonicUtil.getSonicSession().getSessionClient() != null) {
                sonicUtil.getSonicSession().getSessionClient().pageFinish(url);
            }

            tryOpenDebugConsole();

            // The lego Refresh sets needClearHistory. Clearing after the reloaded page finishes
            // leaves it as the only history entry, and the step runs before the back view update
            // so the back button hides.
            if (webView != null && needClearHistory) {
                needClearHistory = false;
                webView.clearHistory();
            }

            if (isTitleConfigEmpty()) {
                binding.navigationBar.getBackView().setVisibility(canGoBackWebView() ? View.VISIBLE : View.GONE);
            }
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            // The error layout is never hidden here; onRetryClick hides it, and onReceivedTitle
            // blanks titles while it is showing.
            int errorCode = error.getErrorCode();

            // Show the error layout for main-frame error codes -1 to -16
            if (request.isForMainFrame() && (errorCode <= -1 && errorCode >= -16)) {
                binding.errorLayout.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            try {
                // Lego pages try the offline package for the start URL first and fall back to
                // Sonic, while other pages use Sonic only. A null return, also used after any
                // exception, lets the WebView load from the network.
                if (legoApp) {
                    WebResourceResponse webResourceResponse = OfflineWebManager.getInstance().getOfflineRes(WebBrowserFragment.this.url, url);
                    if (webResourceResponse == null) {
                        webResourceResponse = interceptSonicResource(url);
                    }
                    return webResourceResponse;
                } else {
                    return interceptSonicResource(url);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
            // Every SSL error cancels the load instead of proceeding.
            if (sslErrorHandler != null) {
                sslErrorHandler.cancel();
            }
        }
    }

    /**
     * This method converts a local File into a Uri.
     *
     * @param context
     * @param file
     * @return
     */
    private Uri fileToUri(Context context, File file) {
        Uri imageUri = Uri.fromFile(file);
        return imageUri;
    }

    /**
     * The sheet cannot be cancelled by back or an outside touch, so the user must press cancel,
     * camera or photo; each dismisses it and leads to the callbacks being answered.
     */
    private void createFileSheet() {
        BottomSheetDialog dialog = new BottomSheetDialog(getActivity());
        View view = View.inflate(getActivity(), com.android.altano.R.layout.qy_dialog_sheet_select_file, null);
        view.findViewById(R.id.cancel).setOnClickListener(v -> onCancelFileSheetClick(dialog, v));
        view.findViewById(com.android.altano.R.id.camera).setOnClickListener(v -> onCameraClick(dialog, v));
        view.findViewById(com.android.altano.R.id.photo).setOnClickListener(v -> onPhotoClick(dialog, v));
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Returns false once the WebView has been destroyed, so callers then finish the screen instead
     * of going back.
     */
    public boolean canGoBackWebView() {
        if (webView != null) {
            return webView.canGoBack();
        }
        return false;
    }

    private void loadWebUrlDelayed() {
        String log = "loadWebUrl loadUrl: " + url;
        // API levels above 21 wait 20 ms before loading, and older ones wait 50 ms.
        if (Build.VERSION.SDK_INT > 21) {
            delayLoadUrl(20);
        } else {
            delayLoadUrl(50);
        }
    }

    /**
     * Answering with null ends the page's pending chooser with no file, and each callback is
     * nulled so it is answered only once.
     */
    private void clearFileCallbacks() {
        if (fileCallback != null) {
            fileCallback.onReceiveValue(null);
            fileCallback = null;
        }

        if (filePathCallback != null) {
            filePathCallback.onReceiveValue(null);
            filePathCallback = null;
        }

    }

    /**
     * Allows one file of at most 10 * 1024 * 1024 = 10485760 bytes; the result returns to
     * onActivityResult under request code 17. The cast requires the context to be a
     * FragmentActivity.
     */
    private void openImagePicker() {
        // Display the image selector component
        FileSelectorParam fileSelectorParam = new FileSelectorParam.Builder()
                .setMaxNum(1)
                .setMaxFileSize(10 * 1024 * 1024)
                .build();
        FileImageServiceUtil.navigateChoosePic((FragmentActivity) getContext(), fileSelectorParam, 17, null);
    }

    private void onCameraPermissionResult(boolean allGranted, List<String> grantedList, List<String> deniedList) {
        if (allGranted) {
            launchCameraIntent(getActivity());
        } else {
            ToastUtil.getInstance().showShortToast(R.string.no_camera_permission);
            clearFileCallbacks();
        }
    }


    /**
     * When no camera app resolves the intent, or no output Uri could be made, pending callbacks
     * are answered with null.
     */
    private void launchCameraIntent(Activity activity) {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Ensure there is a camera app to handle the intent
        if (takePictureIntent.resolveActivity(activity.getPackageManager()) != null) {
            Uri uri = null;
            // On Android 10 and later, an empty MediaStore image row is inserted, in external
            // storage when mounted and internal otherwise, and its content Uri becomes the camera
            // output.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    ContentValues values = new ContentValues();
                    ContentResolver resolver = activity.getContentResolver();
                    uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                } else {
                    ContentValues values = new ContentValues();
                    uri = activity.getContentResolver().insert(MediaStore.Images.Media.INTERNAL_CONTENT_URI, values);
                }
            } else {
                try {
                    FileUtil.createDir(FileUtil.getDownloadDir());
                    String currentTime = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault()).format(new Date());
                    String imageFileName = currentTime + ".jpg";
                    File to = new File(FileUtil.getDownloadDir(), imageFileName);
                    // Android 7.0 needs to use FileProvider
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".FileProvider", to);
                    } else {
                        uri = Uri.fromFile(to);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (uri != null) {
                // Saved so request code 16 can deliver it, and the camera app is granted write
                // access to the Uri.
                cameraImageUri = uri;
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                takePictureIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                startActivityForResult(takePictureIntent, 16);
                return;
            }
        }
        clearFileCallbacks();
    }

    private void applyTaskDescription() {
        // Runs only for non-formMain pages on API 28 and later with a non-empty title. The title
        // is stored into the param, and the recents entry gets the applet name for lego pages,
        // once appletInfo has a name, or the title for other pages.
        if (!formMain && getActivity() != null && Build.VERSION.SDK_INT > Build.VERSION_CODES.O_MR1) {
            if (!TextUtils.isEmpty(title)) {
                webBrowserParam.setUrlTitle(title);
                if (legoApp) {
                    String name = appletInfo != null ? appletInfo.getName() : "";
                    if (appletInfo != null && !TextUtils.isEmpty(name)) {
                        ActivityManager.TaskDescription taskDescription = new ActivityManager.TaskDescription(name);
                        getActivity().setTaskDescription(taskDescription);
                    }
                } else {
                    if (!TextUtils.isEmpty(title)) {
                        ActivityManager.TaskDescription taskDescription = new ActivityManager.TaskDescription(title);
                        getActivity().setTaskDescription(taskDescription);
                    }
                }
            }
        }
    }
}
