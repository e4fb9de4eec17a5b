/*
 * Extends the bridge client so an AYWebLayout's pull-to-refresh spinner stops when a page finishes
 * or fails to load, after the parent's handling has run. With the one-argument constructor there
 * is no layout, and both callbacks only do what the parent does.
 */
package com.galveza.component.webview.ay;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.galveza.component.webview.JsBridgeWebViewClient;
import com.tencent.smtt.sdk.WebView;

/**
 * Client of an {@link AYWebLayout}'s web view: injects the JS bridge like its parent and ends the
 * layout's pull-to-refresh once the page has loaded.
 */
public class AYWebLayoutClient extends JsBridgeWebViewClient {

    private final SwipeRefreshLayout swipeRefreshLayout;

    public AYWebLayoutClient(AYWebView webView) {
        this(webView, null);
    }

    public AYWebLayoutClient(AYWebView webView, SwipeRefreshLayout swipeRefreshLayout) {
        super(webView);
        this.swipeRefreshLayout = swipeRefreshLayout;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // Only a running refresh is ended, so loads not started by a pull are left alone.
        if (swipeRefreshLayout != null && swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        // An error also ends the refresh, so the spinner stops on either outcome.
        if (swipeRefreshLayout != null && swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }
}
