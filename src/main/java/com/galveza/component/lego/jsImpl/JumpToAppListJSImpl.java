/*
 * Opens an app-center page from JS using the required "title" and "link" fields, then replies with
 * an empty object.
 */
package com.galveza.component.lego.jsImpl;

import android.content.Context;

import com.galveza.component.lego.core.JsTemplateAbsImpl;
import com.galveza.export.router.RouterServiceUtil;

import org.json.JSONObject;

public class JumpToAppListJSImpl extends JsTemplateAbsImpl {

    public static void execute(Context context, JSONObject data, Object callBack) {
        // getString throws when either key is missing, so both the jump and the reply are skipped
        // and only a stack trace is printed.
        try {
            String title = data.getString("title");
            String link = data.getString("link");
            RouterServiceUtil.getAppCenterJumpService().activityJump(context,link,title);
            callBack2JS(callBack, new JSONObject());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void jsToNative() {
        execute(context, data, callBack);
    }

    @Override
    public String getJSName() {
        return "jumpToAppList";
    }
}
