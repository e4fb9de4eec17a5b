/*
 * Bridge plugin that opens an external URI supplied by the page. The event JSON's "schema" field
 * is parsed into a Uri and started as an ACTION_VIEW intent from the hosting Activity on the main
 * thread. A successful start reports {"openSchema":"ok"}. A missing handler reports error 402, and
 * a null or non-Activity context reports error 102. The static register installs it under
 * "openSchema".
 */
package com.galveza.sdk.zendafen.plugin.navigator;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.annotation.Nullable;

import com.galveza.component.aybridge.base.IBridgeCallback;
import com.galveza.component.aybridge.base.IBridgePlugin;
import com.galveza.component.aybridge.base.IBridgeWebView;
import com.galveza.component.aybridge.base.IBridgeWebViewKt;

import app.common.util.resource.ResourceStrings;
import app.theme.res.StringRes;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Web容器:打开外部应用
 */
public final class OpenSchemaPlugin implements IBridgePlugin {

    @Override
    public boolean execute(@Nullable IBridgeWebView webView, @Nullable String pluginName, @Nullable String event, @Nullable IBridgeCallback callback) throws JSONException {
        // A non-null event that is not valid JSON throws JSONException out of execute before any
        // callback runs.
        JSONObject data = event != null ? new JSONObject(event) : null;
        // optString gives an empty string when "schema" is absent, so schema is null only when
        // event itself is null.
        final String schema = data != null ? data.optString("schema") : null;
        final Context context = webView != null ? IBridgeWebViewKt.getContext(webView) : null;
        if (context != null && context instanceof Activity) {
            IBridgeWebViewKt.runOnMain(webView, () -> {
                try {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                    // String.valueOf turns a null schema into the text "null". The intent is still
                    // built, and whether startActivity finds a handler decides the outcome.
                    intent.setData(Uri.parse(String.valueOf(schema)));
                    ((Activity) context).startActivity(intent);
                    JSONObject json = new JSONObject();
                    try {
                        json.put("openSchema", "ok");
                    } catch (JSONException e) {
                    }
                    if (null != callback){
                        callback.onSuccess(json);
                    }
                } catch (ActivityNotFoundException e){
                    // Only ActivityNotFoundException is caught here, and it is reported as error
                    // 402.
                    if (null != callback){
                        callback.onError(402, "schema invalid");
                    }
                }
            });
        }
        else {
            if (callback != null){
                callback.onError(102, ResourceStrings.getString(StringRes.invalidWebView) + "100001");
            }
        }

        // Returns true at once on the Activity path; the callback arrives later from the
        // main-thread task.
        return true;
    }

    public static final String PLUGIN_NAME = "openSchema";
    public static final Companion Companion = new Companion();

    public static final void register(IBridgeWebView webView) {
        Companion.register(webView);
    }

    public static final class Companion {
        private Companion() {
        }

        public final void register(IBridgeWebView webView) {
            if (null != webView){
                IBridgeWebViewKt.registerPlugin(webView, PLUGIN_NAME, new OpenSchemaPlugin());
            }
        }
    }
}
