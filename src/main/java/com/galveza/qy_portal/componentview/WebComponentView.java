/*
 * Hosts a portal component's web page in an embedded web view and sizes the view to fit the page.
 * setupViews configures the web view, copies the HTTP client's cookies for the API base URL into
 * it, and installs a chrome client and a request client. updateData loads the component data.
 * bindComponent, reached through onSuccess2, loads the link and sets a height that is kept in the
 * component data. After a page finishes, the height is measured once from the page content and
 * stored, so later binds reuse it instead of the 300 dp default. Geolocation prompts are answered
 * by comparing the requesting origin with the component link.
 */
package com.galveza.qy_portal.componentview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.altano.base.httplib.RetrofitManager;
import com.altano.base.httplib.exception.ApiException;
import com.altano.base.utils.ScreenUtils;
import com.franmontiel.persistentcookiejar.ClearableCookieJar;
import com.galveza.component.webview.JsBridgeWeChromeClient;
import com.galveza.component.webview.JsBridgeWebViewClient;
import com.galveza.component.webview.ay.AppUtil;
import com.galveza.component.webview.ay.WebviewUtil;
import com.galveza.qy_portal.R;
import com.galveza.qy_portal.basecomponent.BaseComponentView;
import com.galveza.qy_portal.component.ComponentData;
import com.galveza.qy_portal.componentdata.WebComponentData;
import com.galveza.qy_portal.view.InnerWebView;
import com.tencent.smtt.export.external.interfaces.GeolocationPermissionsCallback;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

public class WebComponentView extends BaseComponentView<WebComponentData> {
    public InnerWebView webView;
    public ProgressBar progressBar;

    @Override
    public void updateData(ComponentData apiData) {
        // Same start sequence as the other component views: state 1 while loading, and state 3 at
        // once for a data object of the wrong type.
        apiData.setState(1);
        setViewState(apiData.getState());
        if(apiData instanceof WebComponentData){
            apiData.setOnComponentDataLoadListener(this);
            ((WebComponentData) apiData).loadData();

        }else {
            apiData.setState(3);
            setViewState(apiData.getState());
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.qy_portal_portal_web_view;
    }

    @Override
    public void setupViews() {
        webView=findViewById(R.id.portal_web_view);
        progressBar=findViewById(R.id.progress);
        if (webView != null) {
            String appVersionName = AppUtil.getAppVersionName(webView.getContext());

            WebSettings webSetting = webView.getSettings();
            // Appends a fixed marker and the app version name to the existing user agent string,
            // so the page sees the app version in every request.
            webSetting.setUserAgent(webSetting.getUserAgentString() + "/GalveZa/" + "GalvezaVersion" + appVersionName);
            webSetting.setJavaScriptEnabled(true);
            // Removes the named JavaScript interface from the page's scope, since JavaScript is
            // enabled just above.
            webView.removeJavascriptInterface("searchBoxJavaBridge_");
            // App cache, database and DOM storage are all on, and LOAD_DEFAULT uses cached data
            // according to normal HTTP caching rules.
            webSetting.setAppCacheEnabled(true);
            webSetting.setCacheMode(WebSettings.LOAD_DEFAULT);
            webSetting.setDatabaseEnabled(true);
            webSetting.setAllowFileAccess(true);
            webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
            // Pages may open extra windows, and JavaScript may open them without a user gesture.
            webSetting.setSupportMultipleWindows(true);
            webSetting.setPluginState(WebSettings.PluginState.ON);
            webSetting.setLoadsImagesAutomatically(true);
            // A wide viewport combined with overview mode lays the page out at its viewport width
            // and scales it to fit the view.
            webSetting.setLoadWithOverviewMode(true);
            // Pinch zoom is enabled while the on-screen zoom buttons stay hidden.
            webSetting.setBuiltInZoomControls(true);
            webSetting.setUseWideViewPort(true);
            webSetting.setSupportZoom(true);
            webSetting.setDisplayZoomControls(false);
            // The web view does not save passwords or form data.
            webSetting.setSavePassword(false);
            webSetting.setSaveFormData(false);
            webSetting.setUseWideViewPort(true);
            webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
            webSetting.setBlockNetworkImage(false);
            // mixed scripts are blocked; plain-HTTP images and media still load
            webSetting.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            webSetting.setDomStorageEnabled(true);
            webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
            webView.setDrawingCacheEnabled(true);
        }

        if (webView != null) {
            // Reads the cookies the shared OkHttp client holds for the API base URL; the cast
            // requires its cookie jar to be a ClearableCookieJar.
            String baseUrl = RetrofitManager.getRetrofitBuilder().getBaseUrl();
            List<Cookie> cookieHttpUrl = ((ClearableCookieJar) RetrofitManager.getRetrofitBuilder().getOkHttpClient().cookieJar()).loadForRequest(HttpUrl.get(baseUrl));
            List<String> cookies = new ArrayList<>();
            // Each cookie becomes its Set-Cookie style string through Cookie.toString.
            for (Cookie cookie : cookieHttpUrl) {
                cookies.add(cookie.toString());
            }
            Map<String, List<String>> cookieMaps = new HashMap<>();
            // All the cookies are stored under the base URL as the key before being handed to
            // WebviewUtil.setCookie.
            cookieMaps.put(baseUrl, cookies);
            WebviewUtil.setCookie(webView, cookieMaps);
        }
        webView.setWebChromeClient(new CustomWebChromeClient());
        webView.setWebViewClient(new JsBridgeWebViewClient(webView){
            // Measures only while the stored height is still 0: it takes the content height,
            // capped at twice the screen height, then stores it and applies it; for example
            // content 3000 with a 1920 px screen gives min(3000, 3840) = 3000.
            private void adjustWebHeight() {
                if(componentData!=null&&componentData.getWebHeight()==0){
                    componentData.setWebHeight(Math.min(WebComponentView.this.webView.getContentHeight(),2* ScreenUtils.getScreenHeight(WebComponentView.this.getContext())));
                    ViewGroup.LayoutParams layoutParams = WebComponentView.this.webView.getLayoutParams();
                    layoutParams.height=componentData.getWebHeight();
                    WebComponentView.this.webView.setLayoutParams(layoutParams);
                }
            }

            @Override
            public void onPageFinished(WebView webView, String url) {
                super.onPageFinished(webView, url);
                // The progress bar is hidden when the page finishes as well as when progress
                // reaches 100.
                progressBar.setVisibility(INVISIBLE);
                // Measures 200 ms after the page finishes rather than at once, giving the content
                // height time to settle.
                WebComponentView.this.webView.postDelayed(()->{adjustWebHeight();},200);
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView webView, WebResourceRequest request) {
                // Routes the request-object form to the URL-string form, so both entry points
                // share one interception path.
                return shouldInterceptRequest(webView,request.getUrl().toString());
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                // Only http and https links go to the base client; any other scheme returns true,
                // which stops the web view from loading it.
                if (url.startsWith("http://") || url.startsWith("https://")) {
                    return super.shouldOverrideUrlLoading(webView, url);
                } else {
                    return true;
                }
            }
        });

    }

    /**
     * The data currently bound; its stored height survives rebinds, and isComponentOrigin reads
     * its link.
     */
    public WebComponentData componentData;
    public WebComponentView(@NonNull Context context) {
        super(context);
    }

    public WebComponentView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public WebComponentView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void bindComponent(WebComponentData component) {

        // Carries the height from the previous data into the new one, so a rebind keeps a measured
        // height; the first bind starts at 0.
        int oldHeight=componentData!=null?componentData.getWebHeight():0;
        componentData=component;
        componentData.setWebHeight(oldHeight);
        component.setOnComponentDataLoadListener(this);
        setTitle(component.getTitle());
        // The link is loaded before the height is set, and the page-finished callback may later
        // replace that height.
        webView.loadUrl(componentData.getLink());
        setViewState(2);
        ViewGroup.LayoutParams layoutParams = webView.getLayoutParams();
        if(componentData.getWebHeight()==0){
            // With no measured height the view is 300 dp tall, for example 900 px at density 3.
            int defaultHeight=300;
            layoutParams.height=ScreenUtils.dp2px(getContext(),defaultHeight);
        }else {
            layoutParams.height=componentData.getWebHeight();
        }
        webView.setLayoutParams(layoutParams);

    }

    @Override
    public void onSuccess2(Object result) {
        bindComponent((WebComponentData) result);
    }

    @Override
    public void onFail2(ApiException error) {
        setViewState(3);
    }

    private boolean isComponentOrigin(String origin) {
        // No bound data, an empty origin or an empty link all return false, which denies the
        // request.
        if (componentData == null || TextUtils.isEmpty(origin) || TextUtils.isEmpty(componentData.getLink())) {
            return false;
        }
        Uri originUri = Uri.parse(origin);
        Uri linkUri = Uri.parse(componentData.getLink());
        // Scheme and host are compared ignoring case and the ports must be equal; an origin with
        // an explicit port 8443 does not match a link with no port, whose getPort is -1.
        return originUri.getScheme() != null && originUri.getScheme().equalsIgnoreCase(linkUri.getScheme())
                && originUri.getHost() != null && originUri.getHost().equalsIgnoreCase(linkUri.getHost())
                && originUri.getPort() == linkUri.getPort();
    }

    public class CustomWebChromeClient extends JsBridgeWeChromeClient {

        /**
         * Callback from the last onShowCustomView, used to close the custom view when it is
         * hidden; it stays null until a custom view has been shown.
         */
        public IX5WebChromeClient.CustomViewCallback customViewCallback;

        @Override
        public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissionsCallback callback) {
            // Grants location only when the origin matches the component link, and the false third
            // argument means the decision is not retained.
            callback.invoke(origin, isComponentOrigin(origin), false);
            super.onGeolocationPermissionsShowPrompt(origin, callback);
        }

        @SuppressLint("SourceLockedOrientationActivity")
        @Override
        public void onHideCustomView() {
            super.onHideCustomView();
            try {
                customViewCallback.onCustomViewHidden();

            } catch (Exception e) {

                e.printStackTrace();
            }
        }

        @Override
        public void onProgressChanged(WebView webView, int newProgress) {
            super.onProgressChanged(webView, newProgress);
            // The bar is hidden at 100 and otherwise shown with the current percentage.
            if (newProgress == 100) {
                progressBar.setVisibility(INVISIBLE);
            } else {
                progressBar.setVisibility(VISIBLE);
                progressBar.setProgress(newProgress);
            }
        }

        @Override
        public void onReceivedTitle(WebView webView, String title) {
            super.onReceivedTitle(webView, title);
            if (webView != null && TextUtils.isEmpty(webView.getUrl())) {

            }
        }

        @Override
        public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback customViewCallback) {
            super.onShowCustomView(view, customViewCallback);
            this.customViewCallback = customViewCallback;

        }

        @Override
        public boolean onJsAlert(WebView webView, String url, String message, JsResult jsResult) {
            // Alerts show no dialog; each one is confirmed at once.
            if (jsResult != null) jsResult.confirm();
            return true;
        }

        @Override
        public boolean onJsConfirm(WebView webView, String url, String message, JsResult jsResult) {
            // Confirm prompts show no dialog and are always answered as cancel, so page code
            // receives false.
            if (jsResult != null) jsResult.cancel();
            return true;
        }

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> valueCallback, WebChromeClient.FileChooserParams fileChooserParams) {
            return true;
        }

        @Override
        public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {

        }
    }
}
