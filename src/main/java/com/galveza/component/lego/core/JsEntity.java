/*
 * Holds one bridge call: the web view, the JSON payload, the callback used to answer, and an
 * Android context. JSLib builds one per call with the chained setters, and JsTemplateAbsImpl
 * copies its fields out.
 */
package com.galveza.component.lego.core;

import android.content.Context;

import com.galveza.component.webview.JsBridgeNativeCallBack;
import com.galveza.component.webview.ay.AYWebView;

import org.json.JSONObject;

public class JsEntity {

    private AYWebView webView;

    private JSONObject data;

    private JsBridgeNativeCallBack callBack;

    private Context context;


    /**
     * The no-argument form leaves every field null until the setters run.
     */
    public JsEntity(){

    }
    public JsEntity(AYWebView webView, JSONObject data, JsBridgeNativeCallBack callBack, Context context) {
        this.webView = webView;
        this.data = data;
        this.callBack = callBack;
        this.context = context;
    }

    public AYWebView getWebView() {
        return webView;
    }

    public JSONObject getData() {
        return data;
    }

    public JsBridgeNativeCallBack getCallBack() {
        return callBack;
    }

    public Context getContext() {
        return context;
    }

    /**
     * Each setter returns this so that one chain can fill the whole object. No setter checks for
     * null.
     */
    public JsEntity setWebView(AYWebView webView){
        this.webView = webView;
        return this;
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
}
