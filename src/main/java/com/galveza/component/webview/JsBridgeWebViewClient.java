package com.galveza.component.webview;

import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

/**
 * Web view client that puts the page side of the JS bridge into every loaded page.
 */
public class JsBridgeWebViewClient extends WebViewClient {

    private final JsBridgeWebView bridgeWebView;

    public JsBridgeWebViewClient(JsBridgeWebView webView) {
        this.bridgeWebView = webView;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // A new document drops the script injected into the previous one.
        JsBridgeWebView target = view instanceof JsBridgeWebView ? (JsBridgeWebView) view : bridgeWebView;
        if (target != null) {
            target.injectBridgeScript();
        }
    }
}
