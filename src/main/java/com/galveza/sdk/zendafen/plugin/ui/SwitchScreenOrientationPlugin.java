/*
 * Lets a web page lock the hosting activity to landscape or portrait under the bridge name
 * "switchScreenOrientation". execute resolves the web view's context and applies the requested
 * orientation through ScreenUtils. It replies with the bridge's empty params on every path that
 * does not throw, whether or not anything changed.
 */
package com.galveza.sdk.zendafen.plugin.ui;

import android.app.Activity;
import android.content.Context;

import com.galveza.component.aybridge.base.IBridgeCallback;
import com.galveza.component.aybridge.base.IBridgePlugin;
import com.galveza.component.aybridge.base.IBridgeWebView;
import com.galveza.component.aybridge.base.IBridgeWebViewKt;

import com.blankj.utilcode.util.ScreenUtils;
import app.webbridge.BridgeDefaults;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 切换屏幕方向
 */
public final class SwitchScreenOrientationPlugin implements IBridgePlugin {

    private static final String SWITCH_SCREEN_ORIENTATION_PLUGIN_NAME = "switchScreenOrientation";

    public static final Companion Companion = new Companion();

    @Override
    public boolean execute(IBridgeWebView webView, String action, String params, IBridgeCallback callback) throws JSONException {

        // A null web view yields a null context, which fails the instanceof check, so the call is
        // acknowledged without changing orientation.
        Context context = webView != null ? IBridgeWebViewKt.getContext(webView) : null;
        if (!(context instanceof Activity)) {
            if (callback != null) {
                callback.onSuccess(BridgeDefaults.INSTANCE.getEmptyParams());
            }
            return true;
        }
        // Malformed JSON throws JSONException from here, after the Activity check has passed.
        JSONObject jsonObject = params != null ? new JSONObject(params) : null;
        // Null params leave the orientation as it is but still reach the success reply.
        if (jsonObject != null) {
            String orientation = jsonObject.optString("orientation");
            // Only "landscape" selects landscape. "portrait", any other value and a missing key
            // (optString then gives "") all lock portrait.
            if ("landscape".equals(orientation)) {
                ScreenUtils.setLandscape((Activity) context);
            } else if ("portrait".equals(orientation)) {
                ScreenUtils.setPortrait((Activity) context);
            } else {
                ScreenUtils.setPortrait((Activity) context);
            }
        }
        if (callback != null) {
            callback.onSuccess(BridgeDefaults.INSTANCE.getEmptyParams());
        }
        return true;
    }

    public static final void register(IBridgeWebView webView) {
        Companion.register(webView);
    }

    public static final class Companion {

        private Companion() {
        }

        public final void register(IBridgeWebView webView) {
            // The plugin is registered under the private constant name; a null web view is
            // ignored.
            if (webView != null) {
                IBridgeWebViewKt.registerPlugin(webView, SWITCH_SCREEN_ORIENTATION_PLUGIN_NAME, new SwitchScreenOrientationPlugin());
            }
        }
    }
}
