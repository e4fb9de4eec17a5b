/*
 * Hosts the web app-store page in a JS-bridge web view whose loads go through a Sonic session.
 * onCreate builds the URL from the HTTP base URL, configures Sonic, wires the web and chrome
 * clients and the bridge handlers, sets an "isApp" cookie and only then loads the page. The page
 * drives the native side through bridge handlers: it fetches device info, shows the share button,
 * sets the title, hides the title bar or closes the screen. Tapping share asks the page for share
 * data, shows a share panel and sends through ShareUtil. Share outcomes are posted as Messages and
 * shown as toasts in doMessage.
 */
package com.android.ayplatform.activity.appmarket;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;

import com.alibaba.fastjson.JSON;
import com.android.ayplatform.R;
import com.android.ayplatform.databinding.AppMarketLayoutBinding;
import com.altano.appresource.BaseActivity;
import com.altano.appresource.util.MessageTips;
import com.altano.appresource.util.StringDigest;
import com.altano.appresource.util.UrlUtil;
import com.altano.base.util.DeviceInfoUtil;
import com.altano.base.httplib.RetrofitManager;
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

import okhttp3.Cookie;

import org.json.JSONException;
import org.json.JSONObject;

public class AppMarketActivity extends BaseActivity {
    private AppMarketLayoutBinding binding;
    AYWebLayout webLayout;
    private SonicUtil sonicUtil;
    /**
     * Message codes that tell share outcomes apart. They are final ints with constant
     * initializers, which lets doMessage use them as switch case labels.
     */
    private final int shareSuccessWhat = 1000;
    private final int shareErrorWhat = 1001;
    private final int shareCancelWhat = 1002;
    ProgressBar progressBar;
    IconTextView shareButton;
    private String appUrl = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The path is appended directly, so a base URL "x/" gives "x/m/appstore".
        appUrl = RetrofitManager.getRetrofitBuilder().getBaseUrl() + "m/appstore";

        sonicUtil = new SonicUtil(AppMarketActivity.this);
        // The order matters: the clients and the cookie are set before sonicUtil.loadUrl, so the
        // first request is intercepted and carries the cookie.
        sonicUtil.configSonic(appUrl);
        binding = AppMarketLayoutBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot(), "");
        webLayout = binding.webLayout;
        progressBar = binding.progressBar;
        setupWebView();
        syncCookies();
        sonicUtil.loadUrl(webLayout);
    }

    private void setupWebView() {
        View headRight = LayoutInflater.from(this).inflate(R.layout.view_appmarket_right, null);
        shareButton = headRight.findViewById(R.id.view_appmarket_right_share);
        // Stays hidden until the page calls isShowShareBtn with true.
        shareButton.setVisibility(View.GONE);
        shareButton.setText(FontIconUtil.getInstance().getIcon("分享"));
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestShareOptions();
            }
        });
        setHeadRightView(headRight);
        webLayout.setEnableSwipeRefreshLayout(true);
        webLayout.setWebViewClient(new AYWebLayoutClient(webLayout.getJsBridgeWebView(),
                webLayout.getSwipeRefreshLayout()) {
            @Override
            public void onPageStarted(WebView webView, String url, Bitmap favicon) {
                super.onPageStarted(webView, url, favicon);
            }

            @Override
            public void onPageFinished(WebView webView, String url) {
                super.onPageFinished(webView, url);
                // Tells the Sonic session client that the page has finished. The null checks skip
                // this when there is no session or client, or after onDestroy nulls sonicUtil.
                if (sonicUtil != null && sonicUtil.getSonicSession() != null &&
                        sonicUtil.getSonicSession().getSessionClient() != null) {
                    sonicUtil.getSonicSession().getSessionClient().pageFinish(url);
                }
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                // The request-object overload delegates to the URL overload, so both paths go
                // through Sonic.
                return shouldInterceptRequest(view, request.getUrl().toString());
            }


            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                // The field is read once into a local, so the checks and the call use the same
                // object.
                SonicUtil util = sonicUtil;
                if (util != null && util.getSonicSession() != null &&
                        util.getSonicSession().getSessionClient() != null) {
                    // Only a WebResourceResponse is served from the session; returning null lets
                    // the web view load the resource itself.
                    Object object = util.getSonicSession().getSessionClient().requestResource(url);
                    if ((object instanceof WebResourceResponse)) {
                        return (WebResourceResponse) object;
                    }
                }
                return null;
            }
        });
        webLayout.setWebChromeClient(new JsBridgeWeChromeClient() {
            @Override
            public void onProgressChanged(WebView webView, int newProgress) {
                super.onProgressChanged(webView, newProgress);
                // The bar hides at 100 and becomes visible again when a new load reports lower
                // progress.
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
        webLayout.getJsBridgeWebView().registerHandler("getDeviceInfo", new JsBridgeNativeHandler() {
            @Override
            public void handler(Object o, JsBridgeNativeCallBack jsBridgeNativeCallBack) {
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("platform", "Android");
                    jsonObject.put("deviceVersion", DeviceInfoUtil.getDeviceVersion());
                    jsonObject.put("appVersion", DeviceInfoUtil.getAppVersion(getApplicationContext()));
                    jsonObject.put("isApp", true);
                    jsBridgeNativeCallBack.onCallback(jsonObject);
                } catch (JSONException e) {
                }
            }
        });
        webLayout.getJsBridgeWebView().registerHandler("isShowShareBtn", new JsBridgeNativeHandler() {
            @Override
            public void handler(Object o, JsBridgeNativeCallBack jsBridgeNativeCallBack) {
                // Converts the bridge argument and casts it to a JSON object. A missing or
                // non-boolean key leaves the value false, which hides the button.
                JSONObject jsonObject = (JSONObject) JSONObject.wrap(o);
                boolean isShowShareBtn = false;
                try {
                    isShowShareBtn = jsonObject.getBoolean("isShowShareBtn");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                setShareButtonVisible(isShowShareBtn);
            }
        });
        webLayout.getJsBridgeWebView().registerHandler("setPageTitle", new JsBridgeNativeHandler() {
            @Override
            public void handler(Object o, JsBridgeNativeCallBack jsBridgeNativeCallBack) {
                JSONObject jsonObject = (JSONObject) JSONObject.wrap(o);
                try {
                    // Without a "title" key the exception is caught and the title stays unchanged.
                    getTitleView().setText(jsonObject.getString("title"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        webLayout.getJsBridgeWebView().registerHandler("isShowTitleBar", new JsBridgeNativeHandler() {
            @Override
            public void handler(Object o, JsBridgeNativeCallBack jsBridgeNativeCallBack) {
                JSONObject jsonObject = (JSONObject) JSONObject.wrap(o);
                try {
                    // Both keys are optional. The bar is only ever hidden here, never shown again,
                    // and isBack=true closes the activity.
                    if (jsonObject.has("isShowTitleBar")) {
                        boolean isShowTitleBar = jsonObject.getBoolean("isShowTitleBar");
                        if (!isShowTitleBar) {
                            getHeadParentView().setVisibility(View.GONE);
                        }
                    }

                    if (jsonObject.has("isBack")) {
                        boolean isBack = jsonObject.getBoolean("isBack");
                        if (isBack) {
                            finish();
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Adds an "isApp=1" cookie for the page host on path "/". It is built with OkHttp's
     * Cookie.Builder, turned into a header string and passed with a siteKey from
     * StringDigest.encode of the host.
     */
    private void syncCookies() {
        String path = "/";

        String host = UrlUtil.getHost(appUrl);

        String siteKey = StringDigest.encode(host);

        Cookie.Builder builder = new Cookie.Builder()
                .name("isApp")
                .value("1")
                .domain(host)
                .path(path);
        String cookie = builder.build().toString();

        WebviewUtil.setCookie(webLayout.getJsBridgeWebView(), appUrl, cookie, appUrl, siteKey);
    }

    private void setShareButtonVisible(boolean visible) {
        shareButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private void requestShareOptions() {
        // Asks the page for its share data. fastjson maps the reply onto ShareInfo by field name,
        // and a parse failure means no panel is shown.
        webLayout.getJsBridgeWebView().callHandler("shareOptions",
                new JSONObject(), new JsBridgeJsCallbackHandler() {
                    @Override
                    public void handler(Object o) {
                        JSONObject jsonObject = (JSONObject) JSONObject.wrap(o);
                        try {
                            ShareInfo shareInfo = JSON.parseObject(jsonObject.toString(), ShareInfo.class);
                            showShareDialog(shareInfo);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    @Override
    public void Back() {
        // Back steps through the web view history first and leaves the screen only when no history
        // is left.
        if (webLayout.canGoBack()) {
            webLayout.goBack();
        } else {
            super.Back();
        }
    }

    @Override
    protected void onDestroy() {
        // Sonic is destroyed and nulled before the web view, so client callbacks that still arrive
        // hit the null guards.
        sonicUtil.destroy();
        sonicUtil = null;
        webLayout.destroyWebView();
        webLayout = null;
        super.onDestroy();
    }

    /**
     * Share data from the page. Keys missing from the JSON leave their fields null.
     */
    static class ShareInfo {
        public String title;
        public String content;
        public String linkUrl;
        public String imageUrl;
    }

    private void showShareDialog(ShareInfo shareInfo) {
        SharePanelFragment shareDialog = SharePanelFragment.newInstance();
        shareDialog.setShareClickListener(new SharePanelFragment.ShareClickListener() {
            @Override
            public void share(SharePanelFragment.ShareItem shareTarget) {
                // The panel closes first, then the content is shared to the platform of the chosen
                // item.
                shareDialog.dismiss();
                shareTo(shareTarget.getAction(), shareInfo);
            }
        });
        shareDialog.show(getSupportFragmentManager(), "shareDialog");
    }

    private void shareTo(SHARE_MEDIA shareMedia, ShareInfo shareInfo) {
        // imageUrl becomes the share thumbnail, and linkUrl, title and content make up the shared
        // link.
        UMImage image = new UMImage(this, shareInfo.imageUrl);
        ShareUtil.share(this, shareMedia, shareInfo.linkUrl, shareInfo.title, shareInfo.content,
                image, shareListener);
    }

    /**
     * Each result callback becomes a Message on mHandler so that doMessage shows the toast. obj
     * carries the platform, which doMessage doesn't read; onStart does nothing.
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {

        }

        @Override
        public void onResult(SHARE_MEDIA share_media) {
            Message message = mHandler.obtainMessage();
            message.obj = share_media;
            message.what = shareSuccessWhat;
            mHandler.sendMessage(message);
        }

        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
            Message message = mHandler.obtainMessage();
            message.obj = share_media;
            message.what = shareErrorWhat;
            mHandler.sendMessage(message);
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {
            Message message = mHandler.obtainMessage();
            message.obj = share_media;
            message.what = shareCancelWhat;
            mHandler.sendMessage(message);
        }
    };

    @Override
    public void doMessage(Message msg) {
        // Codes other than the three share outcomes are ignored.
        switch (msg.what) {
            case shareSuccessWhat:
                MessageTips.getInstance().showMessage(R.string.share_success, MessageTips.ToastType.SUCCESS);
                break;
            case shareErrorWhat:
                MessageTips.getInstance().showMessage(R.string.share_fail, MessageTips.ToastType.ERROR);
                break;
            case shareCancelWhat:
                MessageTips.getInstance().showToast(R.string.share_cancel);
                break;
        }
    }
}
