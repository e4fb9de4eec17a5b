/*
 * Handles the page's "closeH5Subapp" request: "refresh" posts a RefreshEvent tagged with the
 * activity's task id, and "isBack" finishes the activity; both default to false.
 */
package com.galveza.component.lego.jsImpl;

import android.app.Activity;
import android.content.Context;

import com.altano.appresource.entity.event.RefreshEvent;
import com.altano.base.utils.ContextUtil;
import com.galveza.component.lego.core.JsTemplateAbsImpl;

import org.json.JSONObject;

import org.greenrobot.eventbus.EventBus;

@Deprecated
public class CloseActionJSImpl extends JsTemplateAbsImpl {

    @Override
    public void jsToNative() {
        execute(context, data, callBack);
    }

    @Override
    public String getJSName() {
        return "closeH5Subapp";
    }

    public static void execute(Context context, JSONObject data, Object cb) {
        boolean refresh = data.optBoolean("refresh", false);
        boolean isBack = data.optBoolean("isBack", false);
        // The refresh event is posted before any finish, so listeners hear it even when both flags
        // are set; each step runs only while the activity is still usable.
        if (refresh) {
            Activity activity = (Activity) context;
            if (ContextUtil.activityAvaliable(activity)) {
                EventBus.getDefault().post(new RefreshEvent(true, activity.getTaskId()));
            }
        }
        if (isBack) {
            Activity activity = (Activity) context;
            if (ContextUtil.activityAvaliable(activity)) {
                activity.finish();
            }
        }
    }
}
