package com.galveza.sdk.zendafen.plugin.debug;

import com.galveza.component.aybridge.base.IBridgeCallback;
import com.galveza.component.aybridge.base.IBridgePlugin;
import com.galveza.component.aybridge.base.IBridgeWebView;
import com.galveza.component.aybridge.base.IBridgeWebViewKt;
import com.galveza.sdk.zendafen.ZendaFenSdk;

import app.webbridge.BridgeDefaults;

/**
 * Bridge plugin that switches the SDK into debug mode. It ignores the plugin name and params,
 * answers with an empty result, and always reports the call as handled.
 */
public final class OpenDebugPlugin implements IBridgePlugin {


    public final static String TAG = "OpenDebugPlugin";

    public final static Companion Companion = new Companion();
    private final static String OPEN_DEBUG_PLUGIN_NAME = "openDebug";


    @Override
    public boolean execute(IBridgeWebView webView, String pluginName, String params, IBridgeCallback callback) {
        ZendaFenSdk.Companion.getINSTANCE().setDebug(true);
        if (callback != null) {
            callback.onSuccess(BridgeDefaults.emptyParams);
        }
        return true;
    }

    public static final void register(IBridgeWebView webView) {
        Companion.register(webView);
    }

    public static final class Companion {

        private Companion() {
        }

        /**
         * A null web view registers nothing.
         */
        public final void register(IBridgeWebView webView) {

            if (webView != null) {
                IBridgeWebViewKt.registerPlugin(webView, OPEN_DEBUG_PLUGIN_NAME, new OpenDebugPlugin());
            }

        }

    }
}
