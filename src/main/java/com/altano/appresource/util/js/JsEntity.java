/*
 * Carries one JavaScript-to-native call: the web view that raised it, its JSON payload, the bridge
 * callback for replying and an Android Context. It can be filled through the four-argument
 * constructor or through the setters, which return this so calls chain, as in new
 * JsEntity().setData(d).setWebView(w).
 */
package com.altano.appresource.util.js;

import android.content.Context;

import com.galveza.component.webview.JsBridgeNativeCallBack;
import com.galveza.component.webview.ay.AYWebView;

import org.json.JSONObject;

public class JsEntity {

    private Context context;
    private JSONObject data;
    private AYWebView webView;
    private JsBridgeNativeCallBack callBack;

    /**
     * Leaves all four fields null until the setters are called.
     */
    public JsEntity() {
    }

    public JsEntity(AYWebView ayWebView, org.json.JSONObject data, JsBridgeNativeCallBack callBack, Context context) {
        this.webView = ayWebView;
        this.data = data;
        this.callBack = callBack;
        this.context = context;
    }

    public JsBridgeNativeCallBack getCallBack() {
        return callBack;
    }

    public Context getContext() {
        return context;
    }

    public JSONObject getData() {
        return data;
    }

    public AYWebView getWebView() {
        return webView;
    }

    public JsEntity setCallBack(JsBridgeNativeCallBack callBack) {
        this.callBack = callBack;
        return this;
    }

    public JsEntity setContext(Context context) {
        this.context = context;
        return this;
    }

    public JsEntity setData(JSONObject data) {
        this.data = data;
        return this;
    }

    public JsEntity setWebView(AYWebView webView) {
        this.webView = webView;
        return this;
    }
}
