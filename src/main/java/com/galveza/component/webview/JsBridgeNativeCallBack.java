package com.galveza.component.webview;

/**
 * Answer channel of one page call to a {@link JsBridgeNativeHandler}.
 */
public interface JsBridgeNativeCallBack {

    /** Sends {@code data} (JSONObject, JSONArray, Map, String, number...) to the page's responseCallback. */
    void onCallback(Object data);
}
