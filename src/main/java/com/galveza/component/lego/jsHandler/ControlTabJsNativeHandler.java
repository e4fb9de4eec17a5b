/*
 * Bridge handler that converts a JS message into an event-bus post that shows or hides a tab. The
 * handler method parses the incoming object as JSON and passes it to the static execute method
 * together with two flags that are fixed at construction, and then always answers the caller with
 * an empty JSON object.
 */
package com.galveza.component.lego.jsHandler;

import com.galveza.component.webview.JsBridgeNativeCallBack;
import com.galveza.component.webview.JsBridgeNativeHandler;

import org.json.JSONObject;

import org.greenrobot.eventbus.EventBus;

public class ControlTabJsNativeHandler implements JsBridgeNativeHandler {
    private boolean isFormMain;

    private boolean canRealGoBack;

    public ControlTabJsNativeHandler(boolean isFormMain, boolean canRealGoBack) {
        this.isFormMain = isFormMain;
        this.canRealGoBack = canRealGoBack;
    }

    /**
     * Posts only when isFormMain is true and the data has an isShow key; for example, isShow false
     * with canRealGoBack false posts nothing at all.
     */
    public static void execute(boolean isFormMain, boolean canRealGoBack, JSONObject jsObject) {
        JSONObject data = (JSONObject) JSONObject.wrap(jsObject);
        if (data != null && isFormMain && data.has("isShow")) {
            // optBoolean treats a value that is not a boolean as false, so such a value takes the
            // hide path.
            if (data.optBoolean("isShow")) {
                EventBus.getDefault().post("toShow");
            } else if (canRealGoBack) {
                EventBus.getDefault().post("toHide");
            }
        }
    }

    @Override
    public void handler(Object obj, JsBridgeNativeCallBack callback) {
        try {
            // The bridge hands over a JSONObject (or JSON text); anything that is not a JSON object
            // ends up in the catch block, and nothing is sent.
            JSONObject object = new JSONObject(String.valueOf(obj));
            execute(isFormMain, canRealGoBack, object);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The empty reply is sent even when parsing failed, so the JS caller's callback always
        // runs.
        if (callback != null) {
            callback.onCallback(new JSONObject());
        }
    }
}
