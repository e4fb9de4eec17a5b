/*
 * Shows a chart-analysis web page for an enterprise space in a WebView, loaded through a Sonic
 * session, and bridges JavaScript calls to native code. onCreate reads entId, appId and appType
 * from the intent. Only when all three are present does it build the page URL, copy the HTTP
 * client's cookies into the WebView, wire the web client and JS handlers, then load. Page-finished
 * and error callbacks share the loadFailed flag to switch between the web layout and the error
 * view. Share data reaches sendShareToChat by two routes: the page pushes it through shareOptions,
 * or the header button pulls it through getShareOptions.
 */
package com.altano.coreflow.info;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.altano.appresource.BaseActivity;
import com.altano.appresource.entity.ShareMsgEntity;
import com.altano.base.cache.Cache;
import com.altano.base.httplib.RetrofitManager;
import com.altano.base.utils.BitmapUtils;
import com.altano.base.utils.SystemUtil;
import com.altano.coreflow.R;
import com.altano.coreflow.databinding.InfoChartsBinding;
import com.altano.coreflow.inter.EntIdProvider;
import com.franmontiel.persistentcookiejar.ClearableCookieJar;
import com.galveza.component.webview.JsBridgeJsCallbackHandler;
import com.galveza.component.webview.JsBridgeNativeCallBack;
import com.galveza.component.webview.JsBridgeNativeHandler;
import com.galveza.component.webview.ay.AYWebLayoutClient;
import com.galveza.component.webview.ay.WebviewUtil;
import com.galveza.component.webview.sonic.SonicUtil;
import com.galveza.export.chat.ChatServiceUtil;
import com.galveza.fontlib.FontIconUtil;
import com.galveza.fontlib.IconTextView;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements EntIdProvider by returning the entId taken from the launching intent.
 */
public class InfoChartsActivity extends BaseActivity implements EntIdProvider {

    /**
     * Header icon that starts hidden; it becomes visible only when the page asks for it and the
     * cached hasChat flag is true.
     */
    private IconTextView shareButton;

    /**
     * Shape that fastjson fills from the page's share data; of its fields, only imageData is read
     * here.
     */
    static class ShareOptions {
        public String title;
        public String content;
        public String link;
        public String imageData;
    }

    private InfoChartsBinding binding;
    private SonicUtil sonicUtil;
    /**
     * Both defaults are overwritten by getStringExtra in readIntentParams, so these can become
     * null until that method rejects them.
     */
    private String appId = "";
    private String appType = "";
    private String entId;
    // 是否加载失败过
    private boolean loadFailed = false;

    /**
     * initWebSession must run before initWebView and loadUrl, because it creates sonicUtil, which
     * the web client callbacks and the load both use.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = InfoChartsBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        if (readIntentParams()) {
            initWebSession();
            initWebView();
            sonicUtil.loadUrl(binding.webLayout);
        }
    }

    /**
     * Finishes the activity and returns false when any of the three extras is null or empty, since
     * TextUtils.isEmpty covers both; onCreate then skips all WebView setup.
     */
    private boolean readIntentParams() {
        Intent intent = getIntent();
        appId = getIntent().getStringExtra("appId");
        appType = getIntent().getStringExtra("appType");
        entId = intent.getStringExtra("entId");

        if (TextUtils.isEmpty(entId) || TextUtils.isEmpty(appId) || TextUtils.isEmpty(appType)) {
            this.finish();
            return false;
        }

        return true;
    }

    private void initWebSession() {
        // The base URL is joined to the pattern before formatting, so with entId e1, appType m1
        // and appId a1 the path becomes space-e1/m/dataview/analysis/list?module=m1&app=a1 after
        // the base URL.
        String url = String.format(RetrofitManager.getRetrofitBuilder().getBaseUrl() + "space-%s/m/dataview/analysis/list?module=%s&app=%s", getEntId(), appType, appId);
        sonicUtil = new SonicUtil(this);
        sonicUtil.configSonic(url);

        String baseUrl = RetrofitManager.getRetrofitBuilder().getBaseUrl();
        // Reads the native OkHttp client's cookies for the base URL, so the web page is sent the
        // same session cookies as the app's own requests.
        List<Cookie> cookies =
                ((ClearableCookieJar) RetrofitManager.getRetrofitBuilder().getOkHttpClient().cookieJar())
                        .loadForRequest(HttpUrl.parse(baseUrl));
        List<String> stringCookies = new ArrayList<>();
        for (Cookie cookie : cookies) {
            stringCookies.add(cookie.toString());
        }

        // Cookies are keyed by the base URL, and each cookie is in the string form produced by
        // Cookie.toString.
        Map<String, List<String>> headers = new HashMap<>();
        headers.put(baseUrl, stringCookies);

        WebviewUtil.setCookie(binding.webLayout.getJsBridgeWebView(), headers);
    }

    private void initWebView() {
        // Inflated with no parent; setHeadRightView attaches it to the header afterward.
        View headRightView = LayoutInflater.from(InfoChartsActivity.this).inflate(R.layout.head_right_icon, null);
        shareButton = headRightView.findViewById(R.id.head_right_icon);

        // Kept hidden until the isShowShareBtn handler turns it on.
        shareButton.setVisibility(View.GONE);
        shareButton.setText(FontIconUtil.getInstance().getIcon("分享"));
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fetchShareOptions();
            }
        });

        setHeadRightView(headRightView);

        binding.webLayout.setWebViewClient(new AYWebLayoutClient(binding.webLayout.getJsBridgeWebView()) {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // After a load error, the error view stays up through the following finish. The
                // flag is then reset, so a later clean load (for example after reload) shows the
                // page again.
                if (!loadFailed) {
                    binding.webLayout.setVisibility(View.VISIBLE);
                    binding.errorView.setVisibility(View.GONE);
                }
                loadFailed = false;

                // Each Sonic object may be absent, so the chain is null-checked before reporting
                // the finished URL.
                if (sonicUtil != null && sonicUtil.getSonicSession() != null &&
                        sonicUtil.getSonicSession().getSessionClient() != null) {
                    sonicUtil.getSonicSession().getSessionClient().pageFinish(url);
                }

            }

            @Override
            public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
                super.onReceivedError(webView, errorCode, description, failingUrl);
                loadFailed = true;
                binding.errorView.setVisibility(View.VISIBLE);
                binding.webLayout.setVisibility(View.GONE);
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view,
                                                              WebResourceRequest request) {
                // Funnels the request-based overload into the URL-based one, so every intercepted
                // request goes through Sonic.
                return shouldInterceptRequest(view, request.getUrl().toString());
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                // Returns Sonic's resource only when it is a WebResourceResponse; returning null
                // lets the WebView fetch the URL from the network itself.
                if (sonicUtil != null && sonicUtil.getSonicSession() != null &&
                        sonicUtil.getSonicSession().getSessionClient() != null) {
                    Object resource = sonicUtil.getSonicSession().getSessionClient()
                            .requestResource(url);
                    if ((resource instanceof WebResourceResponse)) {
                        return (WebResourceResponse) resource;
                    } else {
                        return null;
                    }
                } else {
                    return null;
                }
            }
        });

        // Replies with platform, OS version, app version and isApp=true; if building the JSON
        // fails, no callback is sent.
        binding.webLayout.getJsBridgeWebView()
                .registerHandler("getDeviceInfo", new JsBridgeNativeHandler() {
                    @Override
                    public void handler(Object data, JsBridgeNativeCallBack callback) {
                        try {
                            JSONObject obj = new JSONObject();
                            obj.put("platform", "Android");
                            obj.put("deviceVersion", SystemUtil.getSystemVersion());
                            obj.put("appVersion", SystemUtil.getAppVersion(getApplicationContext()));
                            obj.put("isApp", true);
                            callback.onCallback(obj);
                        } catch (JSONException e) {
                        }
                    }
                });

        // Any value of hasChat other than Boolean.TRUE, including absent or null, forces the
        // button hidden. A missing isShowShareBtn key throws, which is logged and leaves
        // visibility unchanged.
        binding.webLayout.getJsBridgeWebView()
                .registerHandler("isShowShareBtn", new JsBridgeNativeHandler() {
                    @Override
                    public void handler(Object data, JsBridgeNativeCallBack callback) {
                        JSONObject json = (JSONObject) JSONObject.wrap(data);
                        try {
                            boolean isShow = json.getBoolean("isShowShareBtn");
                            Boolean hasChat = (Boolean) Cache.get("hasChat");
                            if (Boolean.TRUE.equals(hasChat)) {
                                setShareButtonVisible(isShow);
                            } else {
                                setShareButtonVisible(false);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });

        // Sets the native header title from the page's title field; a missing title is logged and
        // the title is left as it was.
        binding.webLayout.getJsBridgeWebView().registerHandler("setPageTitle", new JsBridgeNativeHandler() {
            @Override
            public void handler(Object data, JsBridgeNativeCallBack callback) {
                JSONObject json = (JSONObject) JSONObject.wrap(data);
                try {
                    getTitleView().setText(json.getString("title"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        // Lets the page push share data directly; it follows the same parse-and-send path as the
        // header button.
        binding.webLayout.getJsBridgeWebView()
                .registerHandler("shareOptions", new JsBridgeNativeHandler() {
                    @Override
                    public void handler(Object data, JsBridgeNativeCallBack callback) {
                        JSONObject json = (JSONObject) JSONObject.wrap(data);
                        try {
                            ShareOptions shareOptions = JSON
                                    .parseObject(json.toString(), ShareOptions.class);
                            sendShareToChat(shareOptions);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

        // Retries the current page; onPageFinished then hides the error view if no new error
        // occurs.
        binding.reloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                binding.webLayout.reLoadUrl();
            }
        });
    }

    private void setShareButtonVisible(boolean visible) {
        shareButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Asks the page's getShareOptions handler, passing an empty object, and sends the reply to
     * chat. The broad catch also covers failures inside sendShareToChat, such as a null imageData.
     */
    private void fetchShareOptions() {
        binding.webLayout.getJsBridgeWebView()
                .callHandler("getShareOptions", new JSONObject(), new JsBridgeJsCallbackHandler() {
                    @Override
                    public void handler(Object data) {
                        JSONObject json = (JSONObject) JSONObject.wrap(data);
                        try {
                            ShareOptions shareOptions = JSON
                                    .parseObject(json.toString(), ShareOptions.class);
                            sendShareToChat(shareOptions);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Steps back through the WebView history first and only leaves the screen when there is no
     * page to return to.
     */
    @Override
    public void Back() {
        if (binding.webLayout.canGoBack()) {
            binding.webLayout.goBack();
        } else {
            super.Back();
        }
    }

    /**
     * Keeps only the text after the first comma: data:image/png;base64,AAAA becomes AAAA. With no
     * comma, indexOf gives -1, so the whole string is kept. The decoded file is wrapped as a file
     * URI and passed to navigateChatAddress along with entId.
     */
    private void sendShareToChat(ShareOptions shareOptions) {
        // 将图片写入本地文件
        String imageData = shareOptions.imageData.substring(shareOptions.imageData.indexOf(",") + 1,
                shareOptions.imageData.length());
        String imagePath = BitmapUtils.base64ToFile(this, imageData);
        // 构建 ShareMsgEntity
        ShareMsgEntity shareMsgEntity = new ShareMsgEntity();
        shareMsgEntity.setmImageUri(Uri.parse("file://" + imagePath));
        shareMsgEntity.setmType(0);
        // 跳转到分享页面
        ChatServiceUtil.navigateChatAddress(null, shareMsgEntity, entId, null, null, null, null, null, true, null, null, null);
    }

    /**
     * Sonic is released and its reference set to null before the WebView is destroyed, so late
     * callbacks that check sonicUtil for null skip it. The WebView is also destroyed when onCreate
     * finished early, because binding is always created.
     */
    @Override
    protected void onDestroy() {
        if (sonicUtil != null) {
            sonicUtil.destroy();
        }
        sonicUtil = null;
        binding.webLayout.destroyWebView();
        binding = null;
        super.onDestroy();
    }

    /**
     * Returns null only if readIntentParams has not yet run.
     */
    @Override
    public String getEntId() {
        return entId;
    }
}
