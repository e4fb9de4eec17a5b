/*
 * Loads the page named by the "URL" intent extra into an AYWebLayout with swipe refresh, through a
 * SonicUtil session set up for that same URL before the layout is inflated. The custom web client
 * passes every resource request to the session client first and tells it when a page has finished,
 * so sonicUtil must be in place before loading starts. The close icon finishes the activity, and
 * onDestroy tears down the session before the web view.
 */
package com.galveza.component_chat;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.altano.appresource.BaseActivity;
import com.galveza.component.webview.ay.AYWebLayout;
import com.galveza.component.webview.ay.AYWebLayoutClient;
import com.galveza.component.webview.sonic.SonicUtil;
import com.galveza.fontlib.IconTextView;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebView;

public class BusinessCardActivity extends BaseActivity {

    private IconTextView closeButton;
    private AYWebLayout webLayout;
    private SonicUtil sonicUtil;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        Intent intent = getIntent();
        String url = intent.getStringExtra("URL");
        sonicUtil = new SonicUtil(this);
        sonicUtil.configSonic(url);

        setContentView(R.layout.qy_chat_activity_business_card, "个人名片");
        closeButton = (IconTextView) findViewById(R.id.businessCard_close);
        webLayout = (AYWebLayout) findViewById(R.id.businessCard_web);
        webLayout.setEnableSwipeRefreshLayout(true);
        webLayout.setWebViewClient(new AYWebLayoutClient(webLayout.getJsBridgeWebView(), webLayout.getSwipeRefreshLayout()) {

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // sonicUtil is set to null in onDestroy, so these checks turn callbacks that
                // arrive late into no-ops instead of crashes.
                if (sonicUtil != null && sonicUtil.getSonicSession() != null && sonicUtil.getSonicSession().getSessionClient() != null) {
                    sonicUtil.getSonicSession().getSessionClient().pageFinish(url);
                }
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView webView, WebResourceRequest webResourceRequest) {
                // Delegating to the string overload keeps a single lookup path for both forms of
                // the callback.
                return shouldInterceptRequest(webView, webResourceRequest.getUrl().toString());
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView webView, String s) {
                if (sonicUtil != null && sonicUtil.getSonicSession() != null && sonicUtil.getSonicSession().getSessionClient() != null) {
                    Object resource = sonicUtil.getSonicSession().getSessionClient().requestResource(s);
                    if (resource instanceof WebResourceResponse) {
                        return (WebResourceResponse) resource;
                    }
                }
                // Returning null lets the web view load the resource itself. This also happens
                // when the session hands back something other than a WebResourceResponse.
                return null;
            }
        });
        // Runs only after the client is attached, so the very first request already goes through
        // the interception hooks above.
        sonicUtil.loadUrl(webLayout);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public boolean hideHeadView() {
        return true;
    }

    @Override
    protected void onDestroy() {
        sonicUtil.destroy();
        // Clearing the field makes any web callback that still arrives hit the null checks in the
        // client.
        sonicUtil = null;
        webLayout.destroyWebView();
        webLayout = null;
        super.onDestroy();
    }
}
