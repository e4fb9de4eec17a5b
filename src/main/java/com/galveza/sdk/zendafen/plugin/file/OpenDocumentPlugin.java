/*
 * Opens a document in a native screen on behalf of a web page: execute reads filePath, fileType
 * and showMenu from the JSON params and copies them into an Intent for OpenDocumentActivity,
 * started from the web view's context. Registration goes through the static register, which
 * forwards to Companion and binds a new plugin instance under the name openDocument. The callback
 * receives an empty success object once the activity is started, or an error when params are
 * missing or no context is available.
 */
package com.galveza.sdk.zendafen.plugin.file;

import android.content.Context;
import android.content.Intent;

import com.galveza.component.aybridge.base.IBridgeCallback;
import com.galveza.component.aybridge.base.IBridgePlugin;
import com.galveza.component.aybridge.base.IBridgeWebView;
import com.galveza.component.aybridge.base.IBridgeWebViewKt;
import com.galveza.sdk.zendafen.filesystem.OpenDocumentActivity;

import app.common.util.resource.ResourceStrings;
import app.webbridge.BridgeDefaults;
import app.theme.res.StringRes;

import org.json.JSONException;
import org.json.JSONObject;

import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * 打开文档
 */
public final class OpenDocumentPlugin implements IBridgePlugin {

    public static final String PLUGIN_NAME = "openDocument";
    public static final String TAG = "OpenDocumentPlugin";

    public static final Companion Companion = new Companion(null);

    public static final void register(IBridgeWebView webView) {
        Companion.register(webView);
    }

    /**
     * Always returns true, whichever branch runs.
     */
    @Override
    public boolean execute(IBridgeWebView webView, String action, String params, IBridgeCallback callback) throws JSONException {
        // jsonObject stays null only when params is null; malformed text makes the JSONObject
        // constructor throw JSONException, which leaves execute through its throws clause instead
        // of reaching the callback.
        JSONObject jsonObject = null;
        if (params != null) {
            jsonObject = new JSONObject(params);
        }
        if (jsonObject == null) {
            if (callback != null) {
                callback.onError(104, ResourceStrings.getString(StringRes.paramsEmpty));
            }
            return true;
        }
        // optString yields an empty string for a missing key, so an absent filePath or fileType is
        // passed on as empty, not null.
        String filePath = jsonObject.optString("filePath");
        String fileType = jsonObject.optString("fileType");
        // showMenu defaults to true when the key is absent.
        boolean showMenu = jsonObject.optBoolean("showMenu", true);
        Context context = null;
        if (webView != null) {
            context = IBridgeWebViewKt.getContext(webView);
        }
        if (context != null) {
            Intent intent = new Intent(context, OpenDocumentActivity.class);
            intent.putExtra("filePath", filePath);
            intent.putExtra("fileType", fileType);
            intent.putExtra("showMenu", showMenu);
            context.startActivity(intent);
            // Success is sent as soon as startActivity returns, before the document screen has
            // done anything.
            if (callback != null) {
                callback.onSuccess(BridgeDefaults.Companion.getEmptyParams());
            }
        } else {
            if (callback != null) {
                callback.onError(102, ResourceStrings.getString(StringRes.contextUnavailable) + "100001");
            }
        }
        return true;
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        /**
         * A null web view registers nothing; each call creates a fresh plugin instance.
         */
        public final void register(IBridgeWebView iBridgeWebView) {
            if (iBridgeWebView != null) {
                IBridgeWebViewKt.registerPlugin(iBridgeWebView, PLUGIN_NAME, new OpenDocumentPlugin());
            }
        }
    }
}
