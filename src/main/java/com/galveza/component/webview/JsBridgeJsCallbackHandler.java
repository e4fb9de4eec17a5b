package com.galveza.component.webview;

/**
 * Receives the page's answer to {@link JsBridgeWebView#callHandler}.
 */
public interface JsBridgeJsCallbackHandler {

    /** Runs on the main thread with the page's answer, converted as for {@link JsBridgeNativeHandler}. */
    void handler(Object data);
}
