/*
 * Handles the JS call setPageTitle when the request carries a title. On a ZendaFenAppHomeActivity
 * host the title is set directly. Otherwise it is posted as a TitleBarEvent with action 3, tagged
 * with the host task id and the actual origin URL. execute is static so it can run without an
 * instance, and jsToNative forwards its own fields to it.
 */
package com.galveza.component.lego.jsImpl;

import android.app.Activity;
import android.content.Context;

import com.galveza.component.lego.core.JsTemplateAbsImpl;
import com.galveza.component.lego.event.TitleBarEvent;
import com.galveza.sdk.zendafen.ui.ZendaFenAppHomeActivity;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class PageTitleJSImpl extends JsTemplateAbsImpl {
    public static void execute(Context context, JSONObject jsonObject, Object callBack ,String actualOriginUrl){
        JSONObject data = (JSONObject) JSONObject.wrap(jsonObject);

        try {
            if(data != null){
                if (data.has("title")) {
                    String title = data.optString("title");
                    if (context instanceof ZendaFenAppHomeActivity) {
                        ((ZendaFenAppHomeActivity) context).setNavigationBarTitle(title);
                    } else {
                        // Any other context is cast to Activity. A failing cast is caught below,
                        // and the finally block still answers JS with an empty object.
                        TitleBarEvent event = new TitleBarEvent(((Activity) context).getTaskId());
                        event.setAction(3);
                        event.setData(title);
                        event.setActualOriginUrl(actualOriginUrl);
                        EventBus.getDefault().post(event);
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            callBack2JS(callBack, new JSONObject());
        }
    }

    @Override
    public void jsToNative() {
        execute(context,data, callBack,actualOriginUrl);
    }

    @Override
    public String getJSName() {
        return "setPageTitle";
    }
}
