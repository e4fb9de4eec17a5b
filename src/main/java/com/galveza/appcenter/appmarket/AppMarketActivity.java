/*
 * Shows the app-store web page, taken from the API base URL's "m/appstore" path, in a bridged web
 * view and links that page to the native title bar, sharing and back navigation. onCreate builds
 * the URL, configures a Sonic session for it, inflates the layout, wires the web clients and
 * bridge handlers, copies cookies across, and only then loads the page through Sonic. The
 * page-finish and request-interception callbacks pass work to that session whenever one exists.
 * Sharing runs from page to native and back: the page toggles the share icon, a tap asks the page
 * for share data, the chosen platform is shared, and the result listener posts a code that
 * doMessage turns into a toast.
 */
package com.galveza.appcenter.appmarket;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.fastjson.JSON;
import com.altano.appresource.BaseActivity;
import com.altano.appresource.util.ToastUtil;
import com.altano.appresource.util.UrlUtil;
import com.altano.base.httplib.RetrofitManager;
import com.altano.base.utils.SystemUtil;
import com.franmontiel.persistentcookiejar.ClearableCookieJar;
import com.galveza.appcenter.AppCenterR;
import com.galveza.appcenter.databinding.AppMarketBinding;
import com.galveza.component.webview.JsBridgeJsCallbackHandler;
import com.galveza.component.webview.JsBridgeNativeCallBack;
import com.galveza.component.webview.JsBridgeNativeHandler;
import com.galveza.component.webview.JsBridgeWeChromeClient;
import com.galveza.component.webview.ay.AYWebLayout;
import com.galveza.component.webview.ay.AYWebLayoutClient;
import com.galveza.component.webview.ay.WebviewUtil;
import com.galveza.component.webview.sonic.SonicUtil;
import com.galveza.component_share.SharePanelFragment;
import com.galveza.component_share.ShareUtil;
import com.galveza.fontlib.FontIconUtil;
import com.galveza.fontlib.IconTextView;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebView;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered with ARouter under this path, so other modules can open the screen by path instead of
 * by class.
 */
@Route(path = "/appcenter/AppMarketActivity")
public class AppMarketActivity extends BaseActivity {
    private AppMarketBinding binding;

    AYWebLayout webLayout;
    ProgressBar progressBar;

    IconTextView shareIcon;

    private SonicUtil sonicUtil;

    /**
     * Set once in onCreate. syncCookies keys its cookie map by this value, and the Sonic session
     * is configured for it.
     */
    private String url = "";


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String baseUrl = RetrofitManager.getRetrofitBuilder().getBaseUrl();
        // Plain concatenation adds no separator, so the address is well formed only when the base
        // URL ends in a slash.
        url = baseUrl + "m/appstore";
        // The Sonic session exists before the web view is built; the client callbacks below read
        // it, and the final loadUrl hands it the web layout.
        sonicUtil = new SonicUtil(this);
        sonicUtil.configSonic(url);

        binding = AppMarketBinding.inflate(getLayoutInflater());

        setContentView(binding.getRoot(), "");

        webLayout = binding.webLayout;
        progressBar = binding.progressBar;

        // Clients, bridge handlers and cookies are all in place before loading, so the first
        // request is already intercepted and carries the cookies.
        initWebView();
        syncCookies();

        sonicUtil.loadUrl(webLayout);
    }

    private void initWebView() {
        // The share icon sits in the title bar's right slot and starts hidden; only the page's
        // isShowShareBtn message reveals it.
        View headRightView = LayoutInflater.from(this).inflate(AppCenterR.layout.view_head_share, null);

        shareIcon = headRightView.findViewById(AppCenterR.id.share_icon);
        shareIcon.setVisibility(View.GONE);

        // The text is a glyph from the icon font, looked up by key.
        shareIcon.setText(FontIconUtil.getInstance().getIcon("分享"));

        shareIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                requestShareOptions();
            }
        });
        setHeadRightView(headRightView);

        webLayout.setEnableSwipeRefreshLayout(true);

        webLayout.setWebViewClient(new AYWebLayoutClient(webLayout.getJsBridgeWebView(), webLayout.getSwipeRefreshLayout()) {
            @Override
            public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
                super.onPageStarted(webView, url, bitmap);
            }

            @Override
            public void onPageFinished(WebView webView, String url) {
                super.onPageFinished(webView, url);
                // Every link is checked, because onDestroy sets sonicUtil to null and the session
                // or its client may be absent.
                if (sonicUtil != null && sonicUtil.getSonicSession() != null && sonicUtil.getSonicSession().getSessionClient() != null) {
                    sonicUtil.getSonicSession().getSessionClient().pageFinish(url);
                }
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView webView, WebResourceRequest request) {
                // Forwards to the URL overload, so both interception entry points share one Sonic
                // lookup.
                String url = request.getUrl().toString();
                return shouldInterceptRequest(webView, url);
            }


            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                if (sonicUtil == null || sonicUtil.getSonicSession() == null || sonicUtil.getSonicSession().getSessionClient() == null) {
                    // Returning null lets the web view fetch the resource over the network itself.
                    return null;
                }

                // requestResource returns Object; only a response of the X5 WebResourceResponse
                // type is served, and anything else falls back to the network.
                Object obj = sonicUtil.getSonicSession().getSessionClient().requestResource(url);
                if (obj instanceof WebResourceResponse) {
                    return (WebResourceResponse) obj;
                }
                return null;
            }
        });
        webLayout.setWebChromeClient(new JsBridgeWeChromeClient() {
            @Override
            public void onProgressChanged(WebView webView, int newProgress) {
                super.onProgressChanged(webView, newProgress);

                // At 100 the bar hides. Any lower value reshows a hidden bar, so a later load
                // shows it again. For example, 30 makes it visible at 30, and 100 then hides it.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    if (progressBar.getVisibility() == View.GONE) {
                        progressBar.setVisibility(View.VISIBLE);
                    }
                    progressBar.setProgress(newProgress);
                }
            }
        });


        // Replies with the platform, OS version, app version and an isApp flag. If building the
        // JSON throws, no callback is sent and the page gets no answer.
        webLayout.getJsBridgeWebView().registerHandler("getDeviceInfo", new JsBridgeNativeHandler() {
            @Override
            public void handler(Object o, JsBridgeNativeCallBack jsBridgeNativeCallBack) {
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("platform", "Android");
                    jsonObject.put("deviceVersion", SystemUtil.getSystemVersion());
                    jsonObject.put("appVersion", SystemUtil.getAppVersion(getApplicationContext()));
                    jsonObject.put("isApp", true);
                    jsBridgeNativeCallBack.onCallback(jsonObject);
                } catch (JSONException e) {
                }
            }
        });

        webLayout.getJsBridgeWebView().registerHandler("isShowShareBtn", new JsBridgeNativeHandler() {
            @Override
            public void handler(Object o, JsBridgeNativeCallBack jsBridgeNativeCallBack) {
                // Expects the payload to be a JSONObject or a Map, which are the types
                // JSONObject.wrap turns into a JSONObject.
                JSONObject json = (JSONObject) JSONObject.wrap(o);
                // If the key is missing or not a boolean, isShow stays false and the icon is
                // hidden.
                boolean isShow = false;
                try {
                    isShow = json.getBoolean("isShowShareBtn");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                setShareButtonVisible(isShow);
            }
        });
        webLayout.getJsBridgeWebView().registerHandler("setPageTitle", new JsBridgeNativeHandler() {
            @Override
            public void handler(Object o, JsBridgeNativeCallBack jsBridgeNativeCallBack) {
                JSONObject json = (JSONObject) JSONObject.wrap(o);
                try {
                    // If the title key is missing, the exception is only logged and the current
                    // title stays.
                    getTitleView().setText(json.getString("title"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        webLayout.getJsBridgeWebView().registerHandler("isShowTitleBar", new JsBridgeNativeHandler() {
            @Override
            public void handler(Object o, JsBridgeNativeCallBack jsBridgeNativeCallBack) {
                JSONObject json = (JSONObject) JSONObject.wrap(o);

                try {
                    // The title bar is only ever hidden here, never shown again. A missing key
                    // leaves it as it is.
                    if (json.has("isShowTitleBar") && !json.getBoolean("isShowTitleBar")) {
                        getHeadParentView().setVisibility(View.GONE);
                    }

                    // If isBack is true, the whole activity closes instead of stepping back in web
                    // history.
                    if (json.has("isBack") && json.getBoolean("isBack")) {
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    // Hands the API session cookies plus an "isApp" marker cookie to the web view
    private void syncCookies() {
        // The marker cookie is scoped to the page's host with path "/", so it reaches every page
        // on that host.
        String domain = UrlUtil.getDomain(url);
        Cookie cookie = new Cookie.Builder()
                .name("isApp")
                .value("1")
                .domain(domain)
                .path("/")
                .build();
        String apiUrl = RetrofitManager.getRetrofitBuilder().getBaseUrl();
        // Loads the cookies the OkHttp jar would send to the API base URL. This assumes the
        // client's cookie jar is a ClearableCookieJar.
        List<Cookie> cookies = ((ClearableCookieJar) RetrofitManager.getRetrofitBuilder().getOkHttpClient().cookieJar()).loadForRequest(HttpUrl.parse(apiUrl));

        List<String> cookieList = new ArrayList<>();
        for (Cookie savedCookie : cookies) {
            // OkHttp's Cookie.toString gives the Set-Cookie style form, including domain and path
            // attributes.
            cookieList.add(savedCookie.toString());
        }
        cookieList.add(cookie.toString());

        Map<String, List<String>> cookieMap = new HashMap<>();
        // All cookies, with the marker last, are registered under the page URL.
        cookieMap.put(url, cookieList);
        WebviewUtil.setCookie(webLayout.getJsBridgeWebView(), cookieMap);
    }

    private void setShareButtonVisible(boolean isShowShareBtn) {
        shareIcon.setVisibility(isShowShareBtn ? View.VISIBLE : View.GONE);
    }

    private void requestShareOptions() {
        // Sends an empty object to the page's shareOptions handler. Its reply is parsed by
        // fastjson into ShareInfo. A parse failure is only logged, and no panel appears.
        webLayout.getJsBridgeWebView().callHandler("shareOptions", new JSONObject(), new JsBridgeJsCallbackHandler() {
            @Override
            public void handler(Object o) {
                JSONObject json = (JSONObject) JSONObject.wrap(o);
                try {
                    ShareInfo shareInfo = JSON.parseObject(json.toString(), ShareInfo.class);
                    showSharePanel(shareInfo);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Filled by fastjson, matching keys in the page's reply to field names; any key the page omits
     * leaves its field null.
     */
    static class ShareInfo {
        public String title;
        public String content;
        public String targetUrl;
        public String imageUrl;
    }

    @Override
    public void Back() {
        // Back first walks the web history and leaves the screen only when there is none.
        if (webLayout.canGoBack()) {
            webLayout.goBack();
        } else {
            super.Back();
        }
    }

    @Override
    public void onDestroy() {
        sonicUtil.destroy();
        // Setting this to null makes the web client's null checks skip Sonic for any callback that
        // arrives after destruction.
        sonicUtil = null;

        webLayout.destroyWebView();
        // The web view is torn down before super.onDestroy.
        webLayout = null;

        super.onDestroy();
    }


    private void showSharePanel(final ShareInfo info) {
        final SharePanelFragment fragment = SharePanelFragment.newInstance();
        fragment.setShareClickListener(new SharePanelFragment.ShareClickListener() {
            @Override
            public void share(SharePanelFragment.ShareItem item) {
                // The panel is dismissed before sharing, and the share uses the page data captured
                // when the panel opened.
                fragment.dismiss();
                shareToPlatform(item.getAction(), info);

            }
        });

        fragment.show(getSupportFragmentManager(), "shareDialog");
    }

    private void shareToPlatform(SHARE_MEDIA action, ShareInfo info) {
        // The image is built from the page-supplied imageUrl, and results go to shareListener.
        ShareUtil.share(this, action, info.targetUrl, info.title, info.content, new UMImage(this, info.imageUrl), shareListener);
    }

    /**
     * Each outcome is forwarded as a coded message through mHandler instead of being handled here;
     * doMessage turns the codes into toasts. onStart is ignored.
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA share_media) {
            Message message = mHandler.obtainMessage();
            message.obj = share_media;
            message.what = successCode;
            mHandler.sendMessage(message);
        }

        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
            Message message = mHandler.obtainMessage();
            message.obj = share_media;
            message.what = errorCode;
            mHandler.sendMessage(message);
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {
            Message message = mHandler.obtainMessage();
            message.obj = share_media;
            message.what = cancelCode;
            mHandler.sendMessage(message);
        }

        @Override
        public void onStart(SHARE_MEDIA share_media) {
        }

    };
    /**
     * These are final with constant initializers, which lets them serve as switch case labels in
     * doMessage.
     */
    private final int successCode = 1000;
    private final int errorCode = 1001;
    private final int cancelCode = 1002;

    @Override
    public void doMessage(Message message) {
        // A code outside the three share codes matches no case and does nothing.
        switch (message.what) {
            case successCode:
                ToastUtil.getInstance().showToast(AppCenterR.string.share_success, ToastUtil.TOAST_TYPE.SUCCESS);
                break;
            case errorCode:
                ToastUtil.getInstance().showToast(AppCenterR.string.share_failure, ToastUtil.TOAST_TYPE.ERROR);
                break;
            case cancelCode:
                ToastUtil.getInstance().showLongToast(AppCenterR.string.share_cancel);
                break;
        }
    }
}
