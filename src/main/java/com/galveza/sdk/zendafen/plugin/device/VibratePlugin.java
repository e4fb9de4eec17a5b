/*
 * Exposes short and long vibration to the web page through two registered instances, one per
 * action name. execute branches on the action fixed at construction, vibrates for SHORT_TIME or
 * LONG_TIME milliseconds, and reports success with empty params; an unrecognised stored action
 * reports success without vibrating.
 */
package com.galveza.sdk.zendafen.plugin.device;

import com.galveza.component.aybridge.base.IBridgeCallback;
import com.galveza.component.aybridge.base.IBridgePlugin;
import com.galveza.component.aybridge.base.IBridgeWebView;
import com.galveza.component.aybridge.base.IBridgeWebViewKt;

import java.util.Objects;

import app.webbridge.BridgeDefaults;
import com.blankj.utilcode.util.VibrateUtils;

public final class VibratePlugin implements IBridgePlugin {
    private final String action;

    public VibratePlugin(String action) {
        this.action = action;
    }

    @Override
    public boolean execute(IBridgeWebView iBridgeWebView, String action, String params, IBridgeCallback callback) {
        if (Objects.equals(this.action, SHORT_VIBRATE_PLUGIN_NAME)) {
            VibrateUtils.vibrate(SHORT_TIME);
            if (callback != null) {
                callback.onSuccess(BridgeDefaults.INSTANCE.getEmptyParams());
            }
        } else if (Objects.equals(this.action, LONG_VIBRATE_PLUGIN_NAME)) {
            VibrateUtils.vibrate(LONG_TIME);
            if (callback != null) {
                callback.onSuccess(BridgeDefaults.INSTANCE.getEmptyParams());
            }
        } else {
            if (callback != null) {
                callback.onSuccess(BridgeDefaults.INSTANCE.getEmptyParams());
            }
        }
        return true;
    }

    public static void register(IBridgeWebView webContainer) {
        Companion.register(webContainer);
    }

    public static final class Companion {
        private Companion() {
        }

        public final void register(IBridgeWebView webContainer) {
            // A null container registers nothing.
            if (webContainer != null) {
                IBridgeWebViewKt.registerPlugin(webContainer, SHORT_VIBRATE_PLUGIN_NAME, new VibratePlugin(SHORT_VIBRATE_PLUGIN_NAME));
            }
            if (webContainer != null) {
                IBridgeWebViewKt.registerPlugin(webContainer, LONG_VIBRATE_PLUGIN_NAME, new VibratePlugin(LONG_VIBRATE_PLUGIN_NAME));
            }
        }
    }

    public static final String LONG_VIBRATE_PLUGIN_NAME = "vibrateLong";
    public static final String SHORT_VIBRATE_PLUGIN_NAME = "vibrateShort";

    /**
     * Durations in milliseconds passed to VibrateUtils.vibrate: 1000 for the long action, 300 for
     * the short one.
     */
    public static final long LONG_TIME = 1000L;

    public static final long SHORT_TIME = 300L;

    public static final Companion Companion = new Companion();
}
