package com.galveza.component.webview;

import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

/**
 * Chrome client that puts the page side of the JS bridge in as soon as the page has started to
 * render, so scripts that run before the load finishes can already use it.
 */
public class JsBridgeWeChromeClient extends WebChromeClient {

    /** Progress from which the document exists and the script can be evaluated in it. */
    private static final int INJECT_PROGRESS = 25;

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        if (newProgress >= INJECT_PROGRESS && view instanceof JsBridgeWebView) {
            ((JsBridgeWebView) view).injectBridgeScript();
        }
    }
}
