/*
 * Handles the JS disableEdgeBackGesture call by posting an EdgeBackGestureEvent with the flag
 * false on the default EventBus, keyed by the calling context's hashCode. Only an Activity context
 * gets the event posted; JS receives an empty object in every case.
 */
package com.galveza.component.lego.jsImpl;

import android.app.Activity;
import android.content.Context;

import com.galveza.component.lego.core.JsTemplateAbsImpl;
import com.galveza.component.lego.event.EdgeBackGestureEvent;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class DisableEdgeBackGestureJsImpl extends JsTemplateAbsImpl {

    public static void execute(Context context, Object callback) {
        if (context instanceof Activity) {
            int key = context.hashCode();
            EdgeBackGestureEvent event = new EdgeBackGestureEvent(key, false);
            EventBus.getDefault().post(event);
        }
        callBack2JS(callback, new JSONObject());
    }

    @Override
    public void jsToNative() {
        execute(context, callBack);
    }

    @Override
    public String getJSName() {
        return "disableEdgeBackGesture";
    }
}
