/*
 * Unpacks a JsEntity into public fields before handing control to a subclass, and sends results
 * back through whichever callback type was supplied. The final jsToNative(JsEntity) is what
 * JSLib's handlers call. It fills the fields and then runs the abstract jsToNative() that
 * subclasses implement.
 */
package com.galveza.component.lego.core;

import android.content.Context;

import com.galveza.component.aybridge.base.IBridgeCallback;
import com.galveza.component.webview.JsBridgeNativeCallBack;
import com.galveza.component.webview.ay.AYWebView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 模板实现的抽象类，用于加一些间接操作
 */

public abstract class JsTemplateAbsImpl implements JSTemplate {

    public JSONObject data;
    public AYWebView ayWebView;
    public JsBridgeNativeCallBack callBack;
    public Context context;
    public String actualOriginUrl;
    public JsEntity jsEntity;

    /**
     * A JsBridgeNativeCallBack receives the object unchanged. An IBridgeCallback always gets a
     * JSONObject: org.json objects pass straight through, fastjson objects are re-parsed from
     * their text, a Boolean b becomes {"data": b}, and anything else, including null, becomes {}.
     * Any other callback type receives nothing.
     */
    public static void callBack2JS(Object callBack, Object object) {

            if (callBack == null) {
                return;
            }

            if (callBack instanceof JsBridgeNativeCallBack) {
                ((JsBridgeNativeCallBack) callBack).onCallback(object);
            } else if (callBack instanceof IBridgeCallback) {
                if (object instanceof JSONObject) {
                    ((IBridgeCallback) callBack).onSuccess((JSONObject) object);
                } else if (object instanceof com.alibaba.fastjson.JSONObject) {
                    // If this text cannot be parsed, the error is printed and an empty object is
                    // sent instead.
                    String json = ((com.alibaba.fastjson.JSONObject) object).toJSONString();
                    JSONObject jsonObject = null;
                    try {
                        jsonObject =new JSONObject(json);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    ((IBridgeCallback) callBack).onSuccess(jsonObject == null ? new JSONObject() : jsonObject);
                }else if (object instanceof Boolean){
                    JSONObject jsonObject=new JSONObject();
                    try {
                        jsonObject.put("data", (boolean) (Boolean) object);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    ((IBridgeCallback) callBack).onSuccess(jsonObject);
                }else  {
                    ((IBridgeCallback) callBack).onSuccess(new JSONObject());

                }


        }

    }

    @Override
    public final void jsToNative(JsEntity jsEntity) {

        // These fields are overwritten on every call. Because JSLib reuses one instance per name,
        // a subclass always sees the latest call's values.
        this.jsEntity = jsEntity;
        this.data = jsEntity.getData();
        this.ayWebView = jsEntity.getWebView();
        this.callBack =jsEntity.getCallBack();
        this.context = jsEntity.getContext();
        // This dereferences the web view, which JSLib's build has already checked is non-null.
        this.actualOriginUrl = ayWebView.getActualOriginUrl();
        jsToNative();
    }

    public abstract void jsToNative();
}
