/*
 * Scrolls the web view to a vertical position requested by the page under the name "pageScrollTo".
 * execute reads scrollTop and duration, animates the view through runOnMain, and acknowledges the
 * call straight away with the bridge's empty params.
 */
package com.galveza.sdk.zendafen.plugin.ui;

import android.animation.ObjectAnimator;
import android.view.View;

import com.galveza.component.aybridge.base.IBridgeCallback;
import com.galveza.component.aybridge.base.IBridgePlugin;
import com.galveza.component.aybridge.base.IBridgeWebView;
import com.galveza.component.aybridge.base.IBridgeWebViewKt;

import app.webbridge.BridgeDefaults;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 页面滚动
 */
public final class PageScrollToPlugin implements IBridgePlugin {

    public static final String PLUGIN_NAME = "pageScrollTo";

    public static final Companion Companion = new Companion();

    @Override
    public boolean execute(IBridgeWebView webView, String action, String params, IBridgeCallback callback) throws JSONException {

        JSONObject jsonObject = params != null ? new JSONObject(params) : null;
        // Null params skip the scroll entirely but still reach the success callback below.
        if (jsonObject != null) {
            int scrollTop = jsonObject.optInt("scrollTop", 0);
            int duration = jsonObject.optInt("duration", 200);
            if (webView != null) {
                IBridgeWebViewKt.runOnMain(webView, () -> {
                    View webViewActual = webView.getActualView();
                    if (webViewActual != null) {
                        // ObjectAnimator drives the view's scrollY property from its current
                        // offset to scrollTop. For example, starting at 800 with the default 0 and
                        // the default 200 ms, the page slides back to the top in 200 ms.
                        ObjectAnimator animator = ObjectAnimator.ofInt(webViewActual, "scrollY", webViewActual.getScrollY(), scrollTop);
                        animator.setDuration(duration).start();
                    }
                });
            }
        }
        // Success is sent before the animation has run, so it confirms only that the request was
        // accepted.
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
            // A null web view is ignored; otherwise a fresh instance is registered under
            // PLUGIN_NAME.
            if (webView != null) {
                IBridgeWebViewKt.registerPlugin(webView, PLUGIN_NAME, new PageScrollToPlugin());
            }
        }
    }

}
