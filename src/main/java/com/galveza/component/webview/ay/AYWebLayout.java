package com.galveza.component.webview.ay;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.galveza.component.webview.JsBridgeWeChromeClient;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebViewClient;

/**
 * An {@link AYWebView} inside a pull-to-refresh layout (off until
 * {@link #setEnableSwipeRefreshLayout} turns it on; a pull reloads the page unless the host sets
 * its own refresh listener).
 */
public class AYWebLayout extends FrameLayout {

    private final SwipeRefreshLayout swipeRefreshLayout;
    private final AYWebView webView;
    /** Last URL given to {@link #loadUrl}. */
    private String url;

    public AYWebLayout(Context context) {
        this(context, null);
    }

    public AYWebLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AYWebLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        swipeRefreshLayout = new SwipeRefreshLayout(context);
        webView = new AYWebView(context);
        swipeRefreshLayout.addView(webView, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(swipeRefreshLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // The X5 view scrolls inside its own child, so the refresh only starts at the page top.
        swipeRefreshLayout.setOnChildScrollUpCallback((parent, child) -> webView.getWebScrollY() > 0);
        swipeRefreshLayout.setOnRefreshListener(this::reLoadUrl);
        swipeRefreshLayout.setEnabled(false);
        webView.setWebViewClient(new AYWebLayoutClient(webView, swipeRefreshLayout));
        webView.setWebChromeClient(new JsBridgeWeChromeClient());
    }

    public AYWebView getJsBridgeWebView() {
        return webView;
    }

    public SwipeRefreshLayout getSwipeRefreshLayout() {
        return swipeRefreshLayout;
    }

    public void setEnableSwipeRefreshLayout(boolean enable) {
        swipeRefreshLayout.setEnabled(enable);
    }

    public void setWebViewClient(WebViewClient client) {
        webView.setWebViewClient(client);
    }

    public void setWebChromeClient(WebChromeClient client) {
        webView.setWebChromeClient(client);
    }

    public void loadUrl(String url) {
        this.url = url;
        webView.loadUrl(url);
    }

    /** Loads the current page again; the first URL when nothing has been shown yet. */
    public void reLoadUrl() {
        if (webView.getUrl() == null && url != null) {
            webView.loadUrl(url);
        } else {
            webView.reload();
        }
    }

    public boolean canGoBack() {
        return webView.canGoBack();
    }

    public void goBack() {
        webView.goBack();
    }

    /**
     * For a layout inside a fragment, which gets no onBackPressed: the back key walks back through
     * the page history while there is any, then goes to the host as usual.
     */
    public void goBackWithFragment() {
        webView.getView().setFocusableInTouchMode(true);
        webView.getView().setOnKeyListener((v, keyCode, event) -> {
            if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    webView.goBack();
                }
                return true;
            }
            return false;
        });
    }

    /** Takes the web view out of the layout and releases it; the layout is not usable afterwards. */
    public void destroyWebView() {
        swipeRefreshLayout.removeView(webView);
        webView.stopLoading();
        webView.removeAllViews();
        webView.destroy();
    }
}
