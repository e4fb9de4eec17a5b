/*
 * Adapts a Sonic session client so its page loads go to one bound target, either an AYWebView or
 * an AYWebLayout. Binding one target clears the other, so at most one is set; each load call
 * checks the view first, then the layout, and does nothing if neither is bound.
 */
package com.galveza.component.webview.sonic;

import android.os.Bundle;

import com.galveza.component.webview.ay.AYWebLayout;
import com.galveza.component.webview.ay.AYWebView;
import com.tencent.sonic.sdk.SonicSessionClient;

import java.util.HashMap;

public class SonicSessionClientImpl extends SonicSessionClient {

    private AYWebLayout ayWebLayout;
    private AYWebView ayWebView;

    public void bindAYWebLayout(AYWebLayout webView) {
        ayWebLayout = webView;
        ayWebView = null;
    }

    public void bindAYWebView(AYWebView webView) {
        ayWebLayout = null;
        ayWebView = webView;
    }

    @Override
    public void loadDataWithBaseUrlAndHeader(String baseUrl, String data, String mimeType, String encoding, String historyUrl, HashMap<String, String> headers) {
        // The headers map is not passed on; the content is loaded through the header-less
        // overload.
        loadDataWithBaseUrl(baseUrl, data, mimeType, encoding, historyUrl);
    }

    @Override
    public void loadDataWithBaseUrl(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
        if (ayWebView != null) {
            ayWebView.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
        } else if (ayWebLayout != null) {
            // The layout has no data-loading call used here, so the content goes to its JS bridge
            // web view.
            ayWebLayout.getJsBridgeWebView().loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
        }
    }

    @Override
    public void loadUrl(String url, Bundle extraData) {
        if (ayWebView != null) {
            // The extraData bundle is not used on either path; only the URL is forwarded.
            ayWebView.loadUrl(url);
        } else if (ayWebLayout != null) {
            ayWebLayout.loadUrl(url);
        }
    }
}
