/*
 * Plugins handle one named action with its string args, answering through the given callback.
 */
package com.galveza.component.aybridge.base;

import org.json.JSONException;

import androidx.annotation.Keep;

@Keep
public interface IBridgePlugin {
    boolean execute(IBridgeWebView webView, String action, String args, IBridgeCallback callback) throws JSONException;
}
