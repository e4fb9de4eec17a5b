/*
 * Hosts the dashboard chart web page in an AYWebLayout and connects it to native code.
 * onViewCreated builds the page URL from the Retrofit base URL and the cached enterprise id,
 * prepares a SonicUtil session, inflates the layout and calls initWebView. initWebView copies
 * Retrofit cookies into the WebView, starts loading, and installs a client that serves Sonic
 * responses and switches between the page and an error layout. Four bridge handlers are then
 * registered, and the fragment listens on EventBus until onDestroy, answering "sharePic" by asking
 * the page for share options.
 */
package app.dashboard.charts;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.altano.appresource.BaseFragment2;
import com.altano.appresource.entity.event.ReceivedMessageEvent;
import com.altano.base.cache.Cache;
import com.altano.base.httplib.RetrofitManager;
import com.franmontiel.persistentcookiejar.ClearableCookieJar;
import com.galveza.component.aybridge.base.IBridgeWebViewKt;
import com.galveza.component.dashboard.R;
import com.galveza.component.webview.ay.AYWebLayout;
import com.galveza.component.webview.ay.AYWebLayoutClient;
import com.galveza.component.webview.ay.WebviewUtil;
import com.galveza.component.webview.sonic.SonicUtil;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.dashboard.bridge.BackButtonHandler;
import app.dashboard.bridge.SetPageTitleHandler;
import app.dashboard.bridge.ShareButtonHandler;
import app.dashboard.bridge.ShareImageCallback;
import app.dashboard.bridge.ShareOptionsHandler;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * 图表分析列表Fragment
 */
public class DashboardChartsFragment extends BaseFragment2 {
    public AYWebLayout webLayout;
    public Button errorButton;
    public LinearLayout errorLayout;
    public String baseUrl;
    /**
     * Set by onReceivedError and read once by the next onPageFinished, which then clears it. This
     * keeps the error screen up when a failed load still reports finished.
     */
    public boolean hasError = false;
    /**
     * Created in onViewCreated before initWebView needs it, and set to null in onDestroy. The
     * client callbacks check for null, so requests after destroy get no Sonic response.
     */
    public SonicUtil sonicUtil;

    /**
     * Requires the content view, baseUrl and sonicUtil to be in place, as onViewCreated arranges.
     * A second call would make EventBus reject the repeated registration.
     */
    public void initWebView() {
        webLayout = findViewById(R.id.dashboard_charts_bwv);
        errorLayout = findViewById(R.id.dashboard_error_layout);
        errorButton = findViewById(R.id.dashboard_error_load);

        //同步cookie
        syncCookies();
        // Cookies are synced first so the initial request already carries the Retrofit session
        // cookies.
        sonicUtil.loadUrl(webLayout);
        webLayout.setWebViewClient(new AYWebLayoutClient(webLayout.getJsBridgeWebView()) {
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView webView, WebResourceRequest webResourceRequest) {
                String url = webResourceRequest.getUrl().toString();
                return shouldInterceptRequest(webView, url);
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView webView, String url) {
                if (sonicUtil != null) {
                    if (sonicUtil.getSonicSession() != null) {
                        if (sonicUtil.getSonicSession().getSessionClient() != null) {
                            // When the Sonic session returns a WebResourceResponse, it is served
                            // instead of a network load. Any other result, or a missing session,
                            // returns null, so the WebView fetches the URL itself.
                            final Object requestResource = sonicUtil.getSonicSession().getSessionClient().requestResource(url);
                            if (requestResource instanceof WebResourceResponse) {
                                return (WebResourceResponse) requestResource;
                            }
                        }
                    }
                }
                return null;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                return super.shouldOverrideUrlLoading(webView, url);
            }

            @Override
            public void onPageFinished(WebView webView, String url) {
                super.onPageFinished(webView, url);
                // Example: a failing load calls onReceivedError (hasError true, error layout
                // shown). This method then leaves the error layout visible and clears the flag, so
                // a later successful reload finds hasError false and shows the page.
                if (!hasError) {
                    webLayout.setVisibility(View.VISIBLE);
                    errorLayout.setVisibility(View.GONE);
                }
                hasError = false;
                if (sonicUtil != null && sonicUtil.getSonicSession() != null && sonicUtil.getSonicSession().getSessionClient() != null) {
                    sonicUtil.getSonicSession().getSessionClient().pageFinish(url);
                }

            }

            @Override
            public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
                super.onReceivedError(webView, errorCode, description, failingUrl);
                hasError = true;
                errorLayout.setVisibility(View.VISIBLE);
                webLayout.setVisibility(View.GONE);
            }
        });
        webLayout.goBackWithFragment();
        errorButton.setOnClickListener(this::onReloadClick);

        EventBus.getDefault().register(this);

        webLayout.setEnableSwipeRefreshLayout(true);
        webLayout.getJsBridgeWebView().setDayOrNight(true);
        webLayout.getSwipeRefreshLayout().setOnRefreshListener(this::reload);

    }

    public final void syncCookies() {
        ClearableCookieJar retrofitCookieJar = (ClearableCookieJar) RetrofitManager.getRetrofitBuilder().getOkHttpClient().cookieJar();
        // Loads the cookies the Retrofit OkHttp client would send to baseUrl and turns each into
        // Set-Cookie style text with Cookie.toString. HttpUrl.get throws IllegalArgumentException
        // if baseUrl is not a valid http or https URL.
        List<Cookie> cookies = retrofitCookieJar.loadForRequest(HttpUrl.get(baseUrl));
        List<String> strCookies = new ArrayList<>();
        for (Cookie cookie : cookies) {
            String str = cookie.toString();
            strCookies.add(str);
        }
        Map<String, List<String>> map = new HashMap<>();
        map.put(baseUrl, strCookies);
        WebviewUtil.setCookie(webLayout.getJsBridgeWebView(), map);
    }

    @Override
    public void onDestroy() {
        // sonicUtil is nulled before the WebView is destroyed, so a late intercept or
        // page-finished callback sees null and skips Sonic.
        sonicUtil.destroy();
        sonicUtil = null;
        webLayout.destroyWebView();
        webLayout = null;
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceivedMessage(ReceivedMessageEvent event) {
        // Title, button and share events posted by the bridge handlers also reach this subscriber;
        // only "sharePic" is acted on.
        if (event.getMessage().equals("sharePic")) {
            ShareImageCallback imageCallback = new ShareImageCallback(getActivity());
            // The request goes out through both the JsBridge callHandler and the plugin callJS,
            // with one ShareImageCallback receiving the reply on either path.
            webLayout.getJsBridgeWebView().callHandler("getShareOptions", new JSONObject(), imageCallback);
            IBridgeWebViewKt.callJS(webLayout.getJsBridgeWebView(), "getShareOptions", imageCallback);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // baseUrl must be set before initWebView, because its syncCookies reads it.
        baseUrl = RetrofitManager.getRetrofitBuilder().getBaseUrl();

        String enterpriseId = Cache.get("CacheKey_USER_ENT_ID");

        // The path is appended to baseUrl with no separator; for enterprise id 42 the URL is
        // baseUrl + "space-42/m/bigdata/dashboard".
        String url = baseUrl + "space-" + enterpriseId + "/m/bigdata/dashboard";
        sonicUtil = new SonicUtil(getActivity());
        sonicUtil.configSonic(url);
        setContentView(R.layout.qy_dashboard_view_charts_listview);

        initWebView();
        SetPageTitleHandler setPageTitleHandler = new SetPageTitleHandler();
        ShareOptionsHandler shareOptionsHandler = new ShareOptionsHandler(getActivity());
        ShareButtonHandler shareButtonHandler = new ShareButtonHandler();
        BackButtonHandler backButtonHandler = new BackButtonHandler();
        // Each handler is registered under the same name through both registerHandler and
        // registerPlugin, so the page reaches it through either bridge. Registration follows
        // initWebView because webLayout is assigned there.
        webLayout.getJsBridgeWebView().registerHandler("setPageTitle", setPageTitleHandler);
        webLayout.getJsBridgeWebView().registerHandler("shareOptions", shareOptionsHandler);
        webLayout.getJsBridgeWebView().registerHandler("isShowShareBtn", shareButtonHandler);
        webLayout.getJsBridgeWebView().registerHandler("isShowBackBtn", backButtonHandler);

        IBridgeWebViewKt.registerPlugin(webLayout.getJsBridgeWebView(), "setPageTitle", setPageTitleHandler);
        IBridgeWebViewKt.registerPlugin(webLayout.getJsBridgeWebView(), "shareOptions", shareOptionsHandler);
        IBridgeWebViewKt.registerPlugin(webLayout.getJsBridgeWebView(), "isShowShareBtn", shareButtonHandler);
        IBridgeWebViewKt.registerPlugin(webLayout.getJsBridgeWebView(), "isShowBackBtn", backButtonHandler);
    }

    /**
     * The chart page's web layout (its history drives the host's back button); null before the
     * view is created and after destroy.
     */
    public AYWebLayout getWebView() {
        return webLayout;
    }

    /**
     * 重新加载
     */
    private void reload() {
        //同步cookie
        syncCookies();
        // Unlike onReloadClick, the swipe refresh re-syncs cookies first and then stops the
        // refresh spinner.
        webLayout.reLoadUrl();
        webLayout.getSwipeRefreshLayout().setRefreshing(false);
    }

    /**
     * 重新加载
     */
    private void onReloadClick(View view) {
        webLayout.reLoadUrl();
    }

}
