package com.galveza.component.webview;

/**
 * Native handler registered on a {@link JsBridgeWebView} under a name; the page calls it with
 * {@code WebViewJavascriptBridge.callHandler(name, data, responseCallback)}.
 */
public interface JsBridgeNativeHandler {

    /**
     * Runs on the main thread. {@code data} is what the page sent: a JSONObject for an object (or a
     * string holding one), a JSONArray, a String or a number; an empty JSONObject when the page sent
     * none. An answer given through {@code callBack} reaches the page's responseCallback.
     */
    void handler(Object data, JsBridgeNativeCallBack callBack);
}
