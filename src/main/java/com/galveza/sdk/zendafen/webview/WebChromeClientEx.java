/*
 * Chrome client for Tencent X5 WebViews that reports page events to the ZendaFenWebViewManager
 * singleton. Each of the three forwarding callbacks runs the X5 default first and then passes the
 * WebView and its value to the manager. The other overrides only return or run the default, which
 * makes them the single spot to change that behaviour for every page using this client.
 */
package com.galveza.sdk.zendafen.webview;

import android.net.Uri;
import android.os.Message;
import android.view.View;

import com.galveza.sdk.zendafen.util.ZendaFenWebViewManager;
import com.tencent.smtt.export.external.interfaces.ConsoleMessage;
import com.tencent.smtt.export.external.interfaces.GeolocationPermissionsCallback;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.export.external.interfaces.JsPromptResult;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.export.external.interfaces.PermissionRequest;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

/**
 * Almost every callback just defers to the X5 default behaviour. Only console messages, load
 * progress and page titles are forwarded to ZendaFenWebViewManager, so changes to those three
 * affect every page using this client.
 */
public class WebChromeClientEx extends WebChromeClient {

    private static final String TAG = "WebChromeClientEx";

    public static final Companion Companion = new Companion();

    @Override
    public void onCloseWindow(WebView window) {
        super.onCloseWindow(window);
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        // The default still runs but its return value is dropped; the manager's answer tells X5
        // whether the message counts as handled (true) or not.
        super.onConsoleMessage(consoleMessage);
        return ZendaFenWebViewManager.Companion.getINSTANCE().onConsoleMessage(consoleMessage);
    }

    @Override
    public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
        // Returns the X5 default; WebViewDefaultSettings turns on setSupportMultipleWindows, which
        // is what lets pages ask for new windows here.
        return super.onCreateWindow(view, isDialog, isUserGesture, resultMsg);
    }

    @Override
    public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissionsCallback callback) {
        super.onGeolocationPermissionsShowPrompt(origin, callback);
    }

    /**
     * The JS dialog callbacks return the default result, so alert, confirm, prompt and
     * beforeunload behave exactly as X5 handles them.
     */
    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        return super.onJsAlert(view, url, message, result);
    }

    @Override
    public boolean onJsBeforeUnload(WebView view, String url, String message, JsResult result) {
        return super.onJsBeforeUnload(view, url, message, result);
    }

    @Override
    public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
        return super.onJsConfirm(view, url, message, result);
    }

    @Override
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
        return super.onJsPrompt(view, url, message, defaultValue, result);
    }

    @Override
    public void onPermissionRequest(PermissionRequest request) {
        super.onPermissionRequest(request);
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        // Called repeatedly with values from 0 to 100 as a page loads; each value reaches the
        // manager after the default has run.
        ZendaFenWebViewManager.Companion.getINSTANCE().onLoadProgress(view, newProgress);
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        // Hands each received title to the manager together with the WebView it came from.
        ZendaFenWebViewManager.Companion.getINSTANCE().updateTitle(view, title);
    }

    @Override
    public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback customViewCallback) {
        super.onShowCustomView(view, customViewCallback);
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
            FileChooserParams fileChooserParams) {
        // Returns the default, so file inputs rely on X5's own handling of filePathCallback.
        return super.onShowFileChooser(webView, filePathCallback, fileChooserParams);
    }

    @Override
    public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType, String captureType) {
        super.openFileChooser(uploadFile, acceptType, captureType);
    }

    /**
     * Empty holder with a private constructor; it carries no state or methods.
     */
    public static final class Companion {

        private Companion() {
        }
    }
}
