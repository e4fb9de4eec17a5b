/*
 * Shows one dashboard or analysis chart page in a JS-bridge web view, reached by the route
 * /dashboard/chartDetail. onCreate builds the page URL from intent extras and the Retrofit base
 * URL, configures a Sonic session for it, binds the layout and then calls initWebView. initWebView
 * copies the HTTP client's cookies for the base URL into the web view, loads through Sonic and
 * attaches a client that swaps between the page and an error panel using pageError. Bridge
 * handlers let the page set the title and show a share action, which fetches share options from
 * the page and sends the image to chat.
 */
package com.galveza.component.dashboard;

import android.annotation.TargetApi;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.altano.appresource.BaseActivity2;
import com.altano.appresource.entity.ShareMsgEntity;
import com.altano.appresource.view.titlebar.ActionBean;
import com.altano.appresource.view.titlebar.TitleBarConfig;
import com.altano.base.cache.Cache;
import com.altano.base.httplib.RetrofitManager;
import com.altano.base.httplib.callback.ProgressDialogCallBack;
import com.altano.base.utils.BitmapUtils;
import com.franmontiel.persistentcookiejar.ClearableCookieJar;
import com.galveza.component.webview.JsBridgeNativeCallBack;
import com.galveza.component.webview.ay.AYWebLayout;
import com.galveza.component.webview.ay.AYWebLayoutClient;
import com.galveza.component.webview.ay.WebviewUtil;
import com.galveza.component.webview.sonic.SonicUtil;
import com.galveza.export.chat.ChatServiceUtil;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import app.webview.binding.WebPageBinding;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

import org.json.JSONException;
import org.json.JSONObject;

@Route(path = "/dashboard/chartDetail")
public class DashboardChartDetailActivity extends BaseActivity2 implements ProgressDialogCallBack, View.OnClickListener {

    /**
     * Set by onReceivedError and cleared at the end of each onPageFinished, so an error keeps the
     * error panel showing for that one finish callback.
     */
    public boolean pageError = false;

    /**
     * Created in onCreate only when all three required views are found; onDestroy and the web
     * client read it without a null check.
     */
    public WebPageBinding views;

    /**
     * Retrofit base URL, used both as the prefix of chartUrl and as the address whose cookies are
     * copied into the web view.
     */
    public String baseUrl = "";
    /**
     * Stays empty when chart_from_field is neither "dashboard" nor "analysis".
     */
    public String chartUrl = "";

    public SonicUtil sonicUtil;

    @Nullable
    @Override
    public TitleBarConfig configTitleBar() {
        return new TitleBarConfig("");
    }

    @Override
    public void onBackPressed() {
        // Back first steps through the web view's history; only when there is none does the
        // activity handle back normally.
        if (views.webLayout.canGoBack()) {
            views.webLayout.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onBarActionClick(@Nullable View view, @Nullable Integer id, @Nullable String tag) {
        super.onBarActionClick(view, id, tag);
        // The share action asks the page for its share options over the bridge, and the page's
        // reply is passed to shareImage.
        if (id == R.id.action) {
            views.webLayout.getJsBridgeWebView().callHandler("getShareOptions",
                    new JSONObject(), this::shareImage);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.back) {
            finish();
        } else if (id == R.id.dashboard_error_load) {
            views.webLayout.reLoadUrl();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String chartId = getIntent().getStringExtra("chart_id");
        String chartMode = getIntent().getStringExtra("chart_mode");
        String from = getIntent().getStringExtra("from");
        String chartFromField = getIntent().getStringExtra("chart_from_field");
        String appId = getIntent().getStringExtra("chart_app_id");
        String module = getIntent().getStringExtra("chart_module");
        String entId = getIntent().getStringExtra("entId");

        baseUrl = RetrofitManager.getRetrofitBuilder().getBaseUrl();
        // Parameters are joined without encoding; for example entId 7, mode m, id 42 and from x
        // append space-7/m/dataview/dashboard/detail?mode=m&id=42&from=x to the base URL.
        if (chartFromField.equals("dashboard")) {
            chartUrl = baseUrl + "space-" + entId +
                    "/m/dataview/dashboard/detail?mode=" + chartMode +
                    "&id=" + chartId + "&from=" + from;
        } else if (chartFromField.equals("analysis")) {
            chartUrl = baseUrl + "space-" + entId +
                    "/m/dataview/analysis/detail?id=" + chartId + "&module=" + module + "&app=" + appId;
        }

        Display display = getWindow().getWindowManager().getDefaultDisplay();
        // Orientation 0 is the display's natural rotation, where the window leaves fullscreen; any
        // other rotation makes it fullscreen.
        if (display.getOrientation() == 0) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        sonicUtil = new SonicUtil(this);
        // Sonic is set up for chartUrl before the layout exists; initWebView later loads the page
        // through this session.
        sonicUtil.configSonic(chartUrl);

        View contentView = getLayoutInflater().inflate(R.layout.qy_dashboard_activity_chart_detail, null, false);
        // Bind the required views; report the first missing one
        int viewId = R.id.dashboard_charts_bwv;
        // viewId is updated before each lookup, so when a lookup returns null the code after the
        // nested checks reports that view's resource name.
        AYWebLayout webLayout = (AYWebLayout) contentView.findViewById(viewId);
        if (webLayout != null) {
            viewId = R.id.dashboard_error_layout;
            LinearLayout errorLayout = (LinearLayout) contentView.findViewById(viewId);
            if (errorLayout != null) {
                viewId = R.id.dashboard_error_load;
                Button reloadButton = (Button) contentView.findViewById(viewId);
                if (reloadButton != null) {
                    // The cast requires the layout's root view to be a FrameLayout.
                    FrameLayout rootLayout = (FrameLayout) contentView;
                    views = new WebPageBinding(rootLayout, webLayout, errorLayout, reloadButton);
                    setContentView(rootLayout);
                    // Registering this activity routes the button's taps to onClick.
                    views.actionButton.setOnClickListener(this);

                    initWebView();
                    // Returning here skips the missing-view exception below.
                    return;
                }
            }
        }
        String resourceName = contentView.getResources().getResourceName(viewId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public void onDestroy() {
        // sonicUtil is set to null before the web view is destroyed, and the client callbacks test
        // it for null, so any that run afterwards skip Sonic.
        sonicUtil.destroy();
        sonicUtil = null;
        views.webLayout.destroyWebView();
        super.onDestroy();
    }

    @Override
    public void showProgressDialog() {
        showProgress();
    }

    private void shareImage(Object data) {
        JSONObject message = (JSONObject) JSONObject.wrap(data);
        try {
            String imageUrl = null;
            if (message != null) {
                imageUrl = message.getString("imageUrl");
            }
            if (!TextUtils.isEmpty(imageUrl)) {
                String path = BitmapUtils.base64ToFile(this, imageUrl);
                ShareMsgEntity shareMsgEntity = new ShareMsgEntity();
                shareMsgEntity.setmImageUri(Uri.parse("file://" + path));
                shareMsgEntity.setmType(0);
                ChatServiceUtil.navigateChatAddress(null, shareMsgEntity,
                        null, null, null, null, null, null, true, null, null, null);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public final void initWebView() {
        // The cast requires the OkHttp cookie jar to be a ClearableCookieJar. Cookies it would
        // send to baseUrl are turned into header strings and set on the web view keyed by baseUrl,
        // and a base URL that HttpUrl cannot parse throws here.
        ClearableCookieJar cookieJar = (ClearableCookieJar) RetrofitManager.getRetrofitBuilder().getOkHttpClient().cookieJar();
        HttpUrl httpUrl = HttpUrl.parse(baseUrl);
        List<Cookie> cookies = cookieJar.loadForRequest(Objects.requireNonNull(httpUrl));
        List<String> cookiesList = new ArrayList<>();
        for (Cookie cookie : cookies) {
            cookiesList.add(cookie.toString());
        }
        Map<String, List<String>> cookiesMap = new HashMap<>();
        cookiesMap.put(baseUrl, cookiesList);
        WebviewUtil.setCookie(views.webLayout.getJsBridgeWebView(), cookiesMap);

        sonicUtil.loadUrl(views.webLayout);

        views.webLayout.setWebViewClient(
                new AYWebLayoutClient(views.webLayout.getJsBridgeWebView()) {

                    @Override
                    public void onPageFinished(WebView webView, String s) {
                        super.onPageFinished(webView, s);
                        // The page is shown and the error panel hidden only when no error was
                        // reported during this load.
                        if (!pageError) {
                            views.webLayout.setVisibility(View.VISIBLE);
                            views.contentLayout.setVisibility(View.GONE);
                        }
                        pageError = false;
                        if (sonicUtil != null && sonicUtil.getSonicSession() != null &&
                                sonicUtil.getSonicSession().getSessionClient() != null) {
                            sonicUtil.getSonicSession().getSessionClient().pageFinish(s);
                        }
                    }

                    @Override
                    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                        super.onReceivedError(view, errorCode, description, failingUrl);
                        pageError = true;
                        views.contentLayout.setVisibility(View.VISIBLE);
                        views.webLayout.setVisibility(View.GONE);
                    }

                    @Nullable
                    @Override
                    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
                    public WebResourceResponse shouldInterceptRequest(WebView webView, WebResourceRequest webResourceRequest) {
                        // The request-object form delegates to the URL form, so both go through
                        // the same Sonic lookup.
                        return shouldInterceptRequest(webView, webResourceRequest.getUrl().toString());
                    }

                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        return super.shouldOverrideUrlLoading(view, url);
                    }

                    @Nullable
                    @Override
                    public WebResourceResponse shouldInterceptRequest(WebView webView, String url) {
                        // Returns Sonic's response when the session supplies one of the right
                        // type; returning null lets the web view fetch the resource itself.
                        if (sonicUtil != null && sonicUtil.getSonicSession() != null &&
                                sonicUtil.getSonicSession().getSessionClient() != null) {
                            Object resourceResponse = sonicUtil.getSonicSession().getSessionClient().requestResource(url);
                            if (resourceResponse instanceof WebResourceResponse) {
                                return (WebResourceResponse) resourceResponse;
                            }
                        }
                        return null;
                    }
                }
        );

        // Both handlers take the page's data but never reply through the callback.
        views.webLayout.getJsBridgeWebView().registerHandler("isShowShareBtn",
                (data, function) -> updateShareButton(data, function));

        views.webLayout.getJsBridgeWebView().registerHandler("setPageTitle",
                (data, function) -> onSetPageTitle(data, function));
    }

    private void updateShareButton(Object data, JsBridgeNativeCallBack callBack) {
        JSONObject obj = (JSONObject) JSONObject.wrap(data);
        try {
            // The right actions are cleared each time, and the share icon is added back only when
            // the page asks for it and the cached hasChat flag is true. A missing key throws
            // JSONException, which is logged and leaves the title bar unchanged.
            boolean isShow = obj.getBoolean("isShowShareBtn");
            TitleBarConfig config = getTitleBarConfig();
            if (config == null) {
                return;
            }
            config.getRightActionList().clear();
            boolean hasChat = Cache.get("hasChat", false);
            if (hasChat && isShow) {
                config.withRightAction(new ActionBean(R.id.action, R.string.icon_share));
            }
            setTitleConfig(config);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void onSetPageTitle(Object data, JsBridgeNativeCallBack callBack) {
        JSONObject obj = (JSONObject) JSONObject.wrap(data);
        try {
            String title = obj.getString("title");
            // An empty title is ignored; a missing key throws JSONException, which is only logged.
            if (!TextUtils.isEmpty(title)) {
                setTitle(title);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void hideProgressDialog() {
        hideProgress();
    }
}
