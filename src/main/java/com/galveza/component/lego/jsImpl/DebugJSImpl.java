package com.galveza.component.lego.jsImpl;

import com.galveza.component.lego.core.JsTemplateAbsImpl;
import com.galveza.component.lego.event.OpenDebugEvent;
import com.galveza.sdk.zendafen.ZendaFenSdk;
import com.galveza.sdk.zendafen.ui.ZendaFenAppHomeActivity;

import org.json.JSONObject;

import org.greenrobot.eventbus.EventBus;

public class DebugJSImpl extends JsTemplateAbsImpl {
    @Override
    public void jsToNative() {
        // Debug mode goes on. In the hybrid home activity, a script in the WebView opens the
        // console. Elsewhere an OpenDebugEvent is posted. JS gets an empty reply.
        ZendaFenSdk.getInstance().setDebug(true);
        if (context instanceof ZendaFenAppHomeActivity) {
            ayWebView.evaluateJavascript("javascript:window.LEGO_OPEN_CONSOLE()", value -> {
            });
        } else {
            EventBus.getDefault().post(new OpenDebugEvent());
        }
        callBack2JS(callBack, new JSONObject());
    }

    @Override
    public String getJSName() {
        return "openDebug";
    }


}
