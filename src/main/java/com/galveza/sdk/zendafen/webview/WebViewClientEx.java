/*
 * Page-lifecycle client for X5 WebViews. When a page finishes it injects the JsBridgeWebView.js
 * asset, opens the page's debug console in SDK debug mode, and asks ZendaFenWebViewManager to
 * update the back button. History updates and load errors also go to the manager. SSL errors
 * cancel the load, and both request-based overloads route to the URL-string overloads, so
 * overriding the string versions covers both.
 */
package com.galveza.sdk.zendafen.webview;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.galveza.sdk.zendafen.ZendaFenSdk;
import com.galveza.sdk.zendafen.util.ZendaFenWebViewManager;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import com.blankj.utilcode.util.LogUtils;

import kotlin.jvm.internal.Ref;

public class WebViewClientEx extends WebViewClient {

    private static final String TAG = "WebViewClientEx";

    public static final Companion Companion = new Companion();

    /**
     * Does nothing unless ZendaFenSdk reports debug mode. The debugging switch is static and
     * applies to every WebView in the process; the page is then asked to run
     * window.LEGO_OPEN_CONSOLE, and its returned value is only logged.
     */
    private void controlDebugJS(WebView webView) {
        if (ZendaFenSdk.Companion.getINSTANCE().isDebug()) {
            WebView.setWebContentsDebuggingEnabled(true);
            if (webView != null) {
                webView.evaluateJavascript("javascript:window.LEGO_OPEN_CONSOLE()", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String s) {
                        LogUtils.dTag(TAG, "controlDebugJS: " + s);
                    }
                });
            }
        }
    }

    private void injectLocalJS(final WebView view) {
        // The holder lets the anonymous Runnable below read the script, since a captured local
        // must be effectively final.
        final Ref.ObjectRef<String> jsContent = new Ref.ObjectRef<>();
        try {
            // Reads the whole asset in 1 KB chunks; a missing asset or read failure throws
            // IOException, which is printed and leaves the content null, so nothing is injected.
            InputStream jsInputStream = view != null && view.getContext() != null &&
                    view.getContext().getAssets() != null ?
                    view.getContext().getAssets().open("JsBridgeWebView.js") : null;
            if (jsInputStream != null) {
                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                byte[] buffer = new byte[1024];
                int hasRead;
                while ((hasRead = jsInputStream.read(buffer)) != -1) {
                    byteArrayOutputStream.write(buffer, 0, hasRead);
                }
                byteArrayOutputStream.close();
                jsInputStream.close();
                // Decodes the bytes with the platform default charset.
                jsContent.element = byteArrayOutputStream.toString();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(jsContent.element)) {
            return;
        }
        if (view != null) {
            // Posted to the view's message queue and run as a javascript: URL; this happens on
            // every onPageFinished, so each finished page receives the script again.
            view.post(new Runnable() {
                @Override
                public void run() {
                    view.loadUrl("javascript:" + jsContent.element);
                }
            });
        }
    }

    @Override
    public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
        super.doUpdateVisitedHistory(view, url, isReload);
        // A null view reports false for canGoBack rather than failing.
        ZendaFenWebViewManager.Companion.getINSTANCE().onPageCommitVisible(view, url, isReload,
                view != null && view.canGoBack());
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // Order: bridge script first, then debug console, then back-button state.
        injectLocalJS(view);
        controlDebugJS(view);
        ZendaFenWebViewManager.Companion.getINSTANCE().updateBackButton(view, url);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(view, request, error);
        ZendaFenWebViewManager.Companion.getINSTANCE().reportLoadError(view, request, error);
    }

    @Override
    public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
        // Does not call super: every SSL error cancels the request, and the manager is not told.
        if (sslErrorHandler != null) {
            sslErrorHandler.cancel();
        }
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        return super.shouldInterceptRequest(view, url);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
        return super.shouldOverrideUrlLoading(webView, url);
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        // Delegates to the String overload; a null request becomes the text "null" through
        // String.valueOf.
        return shouldInterceptRequest(view, String.valueOf(request != null ? request.getUrl() : null));
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest request) {
        // Same routing as the request overload of shouldInterceptRequest, with the same "null"
        // text for a null request.
        return shouldOverrideUrlLoading(webView,
                String.valueOf(request != null ? request.getUrl() : null));
    }

    /**
     * Empty holder with a private constructor; it carries no state or methods.
     */
    public static final class Companion {

        private Companion() {
        }
    }
}
