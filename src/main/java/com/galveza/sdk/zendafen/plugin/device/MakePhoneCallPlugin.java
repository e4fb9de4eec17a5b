/*
 * Opens the phone dialer for a number sent from the web page. execute reads "phoneNumber" from the
 * JSON params, gets a context from the web view, and starts the dial intent, then reports success,
 * or an error if the start throws or no context is available. Every path returns true, so the call
 * always counts as handled.
 */
package com.galveza.sdk.zendafen.plugin.device;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import com.galveza.component.aybridge.base.IBridgeCallback;
import com.galveza.component.aybridge.base.IBridgePlugin;
import com.galveza.component.aybridge.base.IBridgeWebView;
import com.galveza.component.aybridge.base.IBridgeWebViewKt;

import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.IntentUtils;
import app.webbridge.BridgeDefaults;
import app.theme.res.StringRes;

import org.json.JSONException;
import org.json.JSONObject;

public final class MakePhoneCallPlugin implements IBridgePlugin {

    public static final Companion Companion = new Companion();
    public static final String PLUGIN_NAME = "makePhoneCall";

    @SuppressLint("MissingPermission")
    @Override
    public boolean execute(IBridgeWebView webView, String pluginName, String params, IBridgeCallback callback) throws JSONException {
        // Malformed JSON throws JSONException out of execute before any callback.
        final JSONObject paramsObj = params != null ? new JSONObject(params) : null;
        String phoneNumber = paramsObj != null ? paramsObj.optString("phoneNumber") : "";
        // A missing or empty number returns at once without calling the callback, so the caller
        // gets no reply.
        if (TextUtils.isEmpty(phoneNumber)) {
            return true;
        }
        // A null web view and a web view without a context both lead to the error branch.
        Context context = webView != null ? IBridgeWebViewKt.getContext(webView) : null;
        if (context != null) {
            try {
                // The number goes into a dial intent, which opens the dialer with the number
                // filled in.
                context.startActivity(IntentUtils.getDialIntent(phoneNumber));
                if (callback != null) {
                    callback.onSuccess(BridgeDefaults.INSTANCE.getEmptyParams());
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (callback != null) {
                    // Any exception from starting the activity is caught and reported with code
                    // 1013001.
                    callback.onError(1013001, "Dial failed");
                }
            }
        } else {
            if (callback != null) {
                // The message is the localized error text with 100001 appended as text, while the
                // error code passed is 102.
                callback.onError(102, StringUtils.getString(StringRes.errorMessage) + 100001);
            }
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
            if (webView != null) {
                IBridgeWebViewKt.registerPlugin(webView, PLUGIN_NAME, new MakePhoneCallPlugin());
            }
        }

    }
}
