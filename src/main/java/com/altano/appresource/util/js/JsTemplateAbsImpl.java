/*
 * Base for JSTemplate handlers that unpacks a JsEntity into public fields before running the
 * subclass's logic.
 */
package com.altano.appresource.util.js;

import android.content.Context;

import com.galveza.component.webview.JsBridgeNativeCallBack;
import com.galveza.component.webview.ay.AYWebView;

import org.json.JSONObject;

public abstract class JsTemplateAbsImpl implements JSTemplate {

    public JsEntity jsEntity;
    public JSONObject data;
    public AYWebView ayWebView;
    public JsBridgeNativeCallBack callBack;
    public Context context;

    @Override
    public final void jsToNative(JsEntity jsEntity) {
        this.jsEntity = jsEntity;
        this.data = jsEntity.getData();
        this.ayWebView = jsEntity.getWebView();
        this.callBack = jsEntity.getCallBack();
        this.context = jsEntity.getContext();
        jsToNative();
    }

    public abstract void jsToNative();
}
