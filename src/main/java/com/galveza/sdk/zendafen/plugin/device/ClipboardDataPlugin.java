/*
 * Reads and writes the system clipboard for the web page. Each instance is fixed at construction
 * to one action, set or get, and register installs one instance of each under the matching plugin
 * name. execute branches on that stored action, ignoring the pluginName argument, and always
 * reports the call as handled.
 */
package com.galveza.sdk.zendafen.plugin.device;

import com.galveza.component.aybridge.base.IBridgeCallback;
import com.galveza.component.aybridge.base.IBridgePlugin;
import com.galveza.component.aybridge.base.IBridgeWebView;
import com.galveza.component.aybridge.base.IBridgeWebViewKt;

import com.blankj.utilcode.util.ClipboardUtils;
import app.webbridge.BridgeDefaults;

import org.json.JSONException;
import org.json.JSONObject;

import kotlin.jvm.internal.Intrinsics;

/**
 * @description ：剪切板操作相关插件
 */
public final class ClipboardDataPlugin implements IBridgePlugin {

    /**
     * Chooses the branch in execute; it is one of the two plugin names when built by register.
     */
    private final String action;


    public final static Companion Companion = new Companion();
    public final static String SET_CLIPBOARD_DATA_PLUGIN_NAME = "setClipboardData";
    public final static String GET_CLIPBOARD_DATA_PLUGIN_NAME = "getClipboardData";

    @Override
    public boolean execute(IBridgeWebView iBridgeWebView, String pluginName, String params, IBridgeCallback callback) throws JSONException {
        // areEqual compares with null handling, so a null action falls through to the
        // empty-success branch.
        if (Intrinsics.areEqual(action, SET_CLIPBOARD_DATA_PLUGIN_NAME)) {
            //设置剪切板
            JSONObject paramsObject = params != null ? new JSONObject(params) : null;
            if (paramsObject != null) {
                // optString returns an empty string when "data" is absent, so a missing key puts
                // empty text on the clipboard.
                ClipboardUtils.copyText(paramsObject.optString("data"));
            }
            if (callback != null) {
                callback.onSuccess(BridgeDefaults.INSTANCE.getEmptyParams());
            }
            return true;
        }
        if (Intrinsics.areEqual(action, GET_CLIPBOARD_DATA_PLUGIN_NAME)) {
            //获取剪切板
            JSONObject returnParams = new JSONObject();
            // Replies with an object of the form {"data": clipboard text}.
            returnParams.put("data", ClipboardUtils.getText());
            if (callback != null) {
                callback.onSuccess(returnParams);
            }
            return true;
        }
        // Any other action still succeeds, with empty params.
        if (callback != null) {
            callback.onSuccess(BridgeDefaults.INSTANCE.getEmptyParams());
        }
        return true;
    }


    public static final void register(IBridgeWebView webView) {
        Companion.register(webView);
    }

    public final static class Companion {

        private Companion() {
        }

        public final void register(IBridgeWebView webView) {

            if (webView != null) {
                IBridgeWebViewKt.registerPlugin(webView, SET_CLIPBOARD_DATA_PLUGIN_NAME, new ClipboardDataPlugin(SET_CLIPBOARD_DATA_PLUGIN_NAME));
            }
            if (webView != null) {
                IBridgeWebViewKt.registerPlugin(webView, GET_CLIPBOARD_DATA_PLUGIN_NAME, new ClipboardDataPlugin(GET_CLIPBOARD_DATA_PLUGIN_NAME));
            }

        }

    }


    public ClipboardDataPlugin(String action) {
        this.action = action;
    }

}
