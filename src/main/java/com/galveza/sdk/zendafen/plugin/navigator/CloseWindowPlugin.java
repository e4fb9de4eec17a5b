/*
 * Bridge plugin that lets a web page close the screen that hosts it. The static register call
 * installs a new instance under "closeWindow" on a bridge web view. Each call from the page either
 * finishes the hosting Activity and removes its task, or reports error 102 through the callback.
 */
package com.galveza.sdk.zendafen.plugin.navigator;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.Nullable;

import com.galveza.component.aybridge.base.IBridgeCallback;
import com.galveza.component.aybridge.base.IBridgePlugin;
import com.galveza.component.aybridge.base.IBridgeWebView;
import com.galveza.component.aybridge.base.IBridgeWebViewKt;

import app.common.util.resource.ResourceStrings;
import app.theme.res.StringRes;

/**
 * Web容器:关闭当前页面
 */
public final class CloseWindowPlugin implements IBridgePlugin {
    @Override
    public boolean execute(@Nullable IBridgeWebView webView, @Nullable String pluginName, @Nullable String event, @Nullable IBridgeCallback callback) {
        // The context is looked up only when a web view is given, so a null web view falls through
        // to the error branch.
        Context context = webView != null ? IBridgeWebViewKt.getContext(webView) : null;
        if (context != null && context instanceof Activity) {
            // The finish runs on the main thread through runOnMain. No success callback is sent on
            // this path.
            IBridgeWebViewKt.runOnMain(webView, () -> ((Activity) context).finishAndRemoveTask());
        } else {
            if (callback != null){
                // The message is the localized invalid-web-view text with "100001" appended.
                callback.onError(102, ResourceStrings.getString(StringRes.invalidWebView) + "100001");
            }
        }
        // Returns true from both branches, so the call counts as handled even when it reported an
        // error.
        return true;
    }

    public static final String PLUGIN_NAME = "closeWindow";
    public static final Companion Companion = new Companion();

    public static final void register(IBridgeWebView webView) {
        Companion.register(webView);
    }

    public static final class Companion {
        private Companion() {
        }

        public final void register(IBridgeWebView webView) {
            if (null != webView){
                // A null web view is ignored and nothing is registered.
                IBridgeWebViewKt.registerPlugin(webView, PLUGIN_NAME, new CloseWindowPlugin());
            }
        }
    }
}
