/*
 * Answers "isContainsQichat" with {"contains": value}, where the value is whatever is cached under
 * "hasChat".
 */
package com.galveza.component.lego.jsImpl;

import android.content.Context;

import com.altano.base.cache.Cache;
import com.galveza.component.lego.core.JsTemplateAbsImpl;

import org.json.JSONObject;

public class ContainQiChatJSImpl extends JsTemplateAbsImpl {

    @Override
    public void jsToNative() {
        execute(context, data, callBack);
    }

    @Override
    public String getJSName() {
        return "isContainsQichat";
    }

    public static void execute(Context context, JSONObject data,final Object callBack) {
        try {
            JSONObject re2JS = new JSONObject();
            // The cached object is put as it is; a failure is only logged and the page gets no
            // answer.
            re2JS.put("contains", Cache.get("hasChat"));
            callBack2JS(callBack,re2JS);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
