/*
 * Shows a single dashboard or analysis chart as a web page inside a JS-bridge web layout, with
 * back, share and reload buttons around it. onCreate reads the chart parameters from the intent,
 * builds the page URL from the network base URL, prepares a sonic session for it and then calls
 * setupWebView. setupWebView copies the HTTP client's cookies into the web view, starts loading,
 * and wires the page callbacks and two bridge handlers. The page itself decides whether the share
 * button shows and what the title reads, and pressing share asks the page for an image to pass to
 * the chat screen. The error and finished callbacks share the loadFailed flag to decide whether
 * the web layout or the error layout is visible.
 */
package com.galveza.dashboard;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Surface;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.Nullable;

import com.altano.appresource.BaseActivity;
import com.altano.appresource.entity.ShareMsgEntity;
import com.altano.base.cache.Cache;
import com.altano.base.httplib.RetrofitManager;
import com.altano.base.httplib.callback.ProgressDialogCallBack;
import com.altano.base.utils.BitmapUtils;
import com.franmontiel.persistentcookiejar.ClearableCookieJar;
import com.galveza.component.webview.JsBridgeJsCallbackHandler;
import com.galveza.component.webview.JsBridgeNativeCallBack;
import com.galveza.component.webview.JsBridgeNativeHandler;
import com.galveza.component.webview.ay.AYWebLayoutClient;
import com.galveza.component.webview.ay.WebviewUtil;
import com.galveza.component.webview.sonic.SonicUtil;
import com.galveza.dashboard.databinding.DashboardChartDetailBinding;
import com.galveza.export.chat.ChatServiceUtil;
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
 * 图表详情页面
 */

public class DashboardChartDetailActivity extends BaseActivity implements View.OnClickListener, ProgressDialogCallBack {
    private DashboardChartDetailBinding binding;
    /**
     * Set by onReceivedError and cleared by onPageFinished, so it only lasts for the load that
     * failed.
     */
    private boolean loadFailed = false;
    private String chartId;
    private String chartMode;
    private String fromPage;
    private String chartFromField; //图表类型
    private String chartAppId;  //图表的appid
    private String chartModule; //图表的模块
    private SonicUtil sonicUtil;
    /**
     * Both start empty, and chartUrl stays empty if chartFromField matches neither of the two
     * values checked in onCreate.
     */
    private String baseUrl = "";
    private String chartUrl = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because window features cannot be requested once content
        // has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        chartId = getIntent().getStringExtra("chart_id");
        chartMode = getIntent().getStringExtra("chart_mode");
        fromPage = getIntent().getStringExtra("from");
        chartFromField=getIntent().getStringExtra("chart_from_field");
        chartAppId=getIntent().getStringExtra("chart_app_id");
        chartModule=getIntent().getStringExtra("chart_module");
        String entId = getIntent().getStringExtra("entId");

        baseUrl = RetrofitManager.getRetrofitBuilder().getBaseUrl();

        // chartFromField has to be present in the intent, because equals is called on it directly.
        if(chartFromField.equals("dashboard")){
            // No separator is inserted after baseUrl, and the values go in unencoded. With entId
            // 7, mode m, id 42 and from home, this appends
            // space-7/m/dataview/dashboard/detail?mode=m&id=42&from=home to baseUrl.
            chartUrl=baseUrl + "space-" + entId + "/m/dataview/dashboard/detail?mode=" + chartMode + "&id=" + chartId + "&from=" + fromPage;
        }else if(chartFromField.equals("analysis")){
            // The analysis page takes id, module and app instead of mode and from; for example, id
            // 42 gives space-7/m/dataview/analysis/detail?id=42&module=...&app=....
            chartUrl=baseUrl + "space-" + entId + "/m/dataview/analysis/detail?id=" + chartId+ "&module=" + chartModule+ "&app=" + chartAppId ;
        }

        int orientation = getWindow().getWindowManager().getDefaultDisplay().getOrientation();
        // Only the natural rotation keeps the status bar; any other rotation, such as ROTATION_90,
        // makes the window fullscreen.
        if (orientation == Surface.ROTATION_0) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        //初始化sonic
        sonicUtil = new SonicUtil(this);
        // The session is configured with chartUrl here, before setupWebView loads the page through
        // the same helper.
        sonicUtil.configSonic(chartUrl);

        binding = DashboardChartDetailBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        binding.backBtn.setOnClickListener(this);
        binding.shareBtn.setOnClickListener(this);
        binding.reloadBtn.setOnClickListener(this);
        setupWebView();
    }

    @Override
    public void configStatusBar() {
    }

    @Override
    public boolean hideHeadView() {
        return true;
    }


    /**
     * Cookies are copied before loading, so the first page request already carries the HTTP
     * client's cookies for baseUrl.
     */
    private void setupWebView() {
        ClearableCookieJar cookies = (ClearableCookieJar) RetrofitManager.getRetrofitBuilder().getOkHttpClient().cookieJar();
        // Only the cookies the jar would send to baseUrl are copied, each turned into a string by
        // Cookie.toString and stored under the baseUrl key.
        List<Cookie> cookieList = cookies.loadForRequest(HttpUrl.parse(baseUrl));
        List<String> coolies = new ArrayList<String>();
        for (Cookie cookie : cookieList) {
            coolies.add(cookie.toString());
        }
        Map<String, List<String>> cookieMap = new HashMap<>();
        cookieMap.put(baseUrl, coolies);
        WebviewUtil.setCookie(binding.webLayout.getJsBridgeWebView(), cookieMap);

        sonicUtil.loadUrl(binding.webLayout);
        binding.webLayout.setWebViewClient(new AYWebLayoutClient(binding.webLayout.getJsBridgeWebView()) {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageFinished(WebView webView, String url) {
                super.onPageFinished(webView, url);
                // The finished callback still fires after a failed load. The flag keeps the error
                // layout showing for that load and is then reset, so the next load, such as a
                // reload, can show the page again.
                if (!loadFailed) {
                    binding.webLayout.setVisibility(View.VISIBLE);
                    binding.errorLayout.setVisibility(View.GONE);
                }
                loadFailed = false;

                // Each link in the chain is null-checked, because onDestroy sets sonicUtil to null
                // and a session or its client may be absent.
                if(sonicUtil!=null&&sonicUtil.getSonicSession()!=null&&sonicUtil.getSonicSession().getSessionClient()!=null){
                    sonicUtil.getSonicSession().getSessionClient().pageFinish(url);
                }
            }

            @Override
            public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
                super.onReceivedError(webView, errorCode, description, failingUrl);
                loadFailed = true;
                binding.errorLayout.setVisibility(View.VISIBLE);
                binding.webLayout.setVisibility(View.GONE);
            }

            @Nullable
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView webView, WebResourceRequest webResourceRequest) {
                // Delegates to the URL-string overload, so both callback forms share the same
                // session lookup.
                return shouldInterceptRequest(webView,webResourceRequest.getUrl().toString());
            }

            @Nullable
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView webView, String url) {
                if(sonicUtil!=null&&sonicUtil.getSonicSession()!=null&&sonicUtil.getSonicSession().getSessionClient()!=null){
                    Object object=sonicUtil.getSonicSession().getSessionClient().requestResource(url);
                    // Only a real WebResourceResponse from the session replaces the load; any
                    // other result, or no session, returns null so the web view fetches the
                    // resource itself.
                    if(object instanceof WebResourceResponse){
                        return (WebResourceResponse) object;
                    }
                    else {
                        return null;
                    }
                }
                else {
                    return null;
                }
            }
        });
        binding.webLayout.getJsBridgeWebView().registerHandler("isShowShareBtn", new JsBridgeNativeHandler() {
            @Override
            public void handler(Object o, JsBridgeNativeCallBack jsBridgeNativeCallBack) {
                // The bridge payload is wrapped into a JSONObject. A missing or non-boolean
                // isShowShareBtn throws a JSONException, which is logged and leaves the button as
                // it was.
                final JSONObject shareJson = (JSONObject) JSONObject.wrap(o);
                try {
                    boolean isShowShareBtn = shareJson.getBoolean("isShowShareBtn");
                    // The page's request is honoured only when the cache holds Boolean.TRUE under
                    // hasChat; a missing entry or any other value hides the button.
                    if (Boolean.TRUE.equals(Cache.get("hasChat"))) {
                        if (isShowShareBtn) {
                            binding.shareBtn.setVisibility(View.VISIBLE);
                        } else {
                            binding.shareBtn.setVisibility(View.GONE);
                        }
                    } else {
                        binding.shareBtn.setVisibility(View.GONE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        binding.webLayout.getJsBridgeWebView().registerHandler("setPageTitle", new JsBridgeNativeHandler() {
            @Override
            public void handler(Object o, JsBridgeNativeCallBack jsBridgeNativeCallBack) {
                final JSONObject titleJson = (JSONObject) JSONObject.wrap(o);
                try {
                    String title = titleJson.getString("title");
                    // An empty title keeps the current text. A missing key throws, is logged, and
                    // also leaves the title unchanged.
                    if (!TextUtils.isEmpty(title)) {
                        binding.titleTv.setText(title);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }


    @Override
    public void onDestroy() {
        // sonicUtil is set to null after destroy, so later web callbacks skip it through their
        // null checks. The web view is then destroyed before the activity's own teardown.
        sonicUtil.destroy();
        sonicUtil=null;
        binding.webLayout.destroyWebView();
        super.onDestroy();
    }

    @Override
    public void showProgressDialog() {
        showProgress();
    }

    @Override
    public void hideProgressDialog() {
        hideProgress();
    }

    private void shareImage(String image) {
        String filePath = BitmapUtils.base64ToFile(this, image);
        ShareMsgEntity msgEntity = new ShareMsgEntity();
        Uri uri=Uri.parse("file://" + filePath);
        msgEntity.setmImageUri(uri);
        msgEntity.setmType(0);
        ChatServiceUtil.navigateChatAddress(null, msgEntity, null, null, null, null,  null,  null, true, null, null, null);
    }

    @Override
    public void onBackPressed() {
        // Back first walks the page's history and leaves the activity only when there is nothing
        // left to go back to.
        if (binding.webLayout.canGoBack()) {
            binding.webLayout.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks are dispatched by the clicked view's ID, so each branch must match the ID of a
        // button that received this listener.
        int id = v.getId();
        if (id == R.id.back) {
            finish();
        } else if (id == R.id.share) {
            JSONObject ob = new JSONObject();
            // Share asks the page for its options, sending an empty JSON object. The reply arrives
            // in the callback, and an empty imageUrl shares nothing.
            binding.webLayout.getJsBridgeWebView().callHandler("getShareOptions", ob,
                    new JsBridgeJsCallbackHandler() {
                        @Override
                        public void handler(Object o) {
                            final JSONObject option = (JSONObject) JSONObject.wrap(o);
                            try {
                                String imageUrl = option.getString("imageUrl");
                                if (!TextUtils.isEmpty(imageUrl)) {
                                    shareImage(imageUrl);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
        } else if(id==R.id.reload){
            // Reload requests the page again, after which onPageFinished or onReceivedError
            // switches the visible layout.
            binding.webLayout.reLoadUrl();
        }
    }
}
