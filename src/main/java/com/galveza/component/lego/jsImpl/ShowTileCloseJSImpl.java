/*
 * When the payload has "isShow" and the context is an Activity, posts a sticky TitleBarEvent with
 * action 2 that carries that flag, the Activity's task id and the page's origin URL. Sticky
 * posting keeps the last such event for subscribers that register later. JS receives an empty
 * object in every case.
 */
package com.galveza.component.lego.jsImpl;

import android.app.Activity;
import android.content.Context;

import com.galveza.component.lego.core.JsTemplateAbsImpl;
import com.galveza.component.lego.event.TitleBarEvent;

import org.json.JSONObject;

import org.greenrobot.eventbus.EventBus;

@Deprecated
public class ShowTileCloseJSImpl extends JsTemplateAbsImpl {
    public static void execute(Context context, JSONObject data, Object callback, String actualOriginUrl) {
        try {
            if (data != null && data.has("isShow")) {
                if (context instanceof Activity) {
                    Activity activity = (Activity) context;
                    TitleBarEvent event = new TitleBarEvent(activity.getTaskId());
                    event.setAction(2);
                    // getBoolean throws JSONException for a value that is not a boolean; the catch
                    // then skips posting but the callback still runs.
                    event.setData(data.getBoolean("isShow"));
                    event.setActualOriginUrl(actualOriginUrl);
                    EventBus.getDefault().postSticky(event);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        callBack2JS(callback, new JSONObject());
    }

    @Override
    public void jsToNative() {
        execute(context, data, callBack, actualOriginUrl);
    }

    @Override
    public String getJSName() {
        return "isShowTitleClose";
    }
}
