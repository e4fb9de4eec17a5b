/*
 * Opens a colleague's detail page from the login_id and name sent by JS, and answers immediately
 * with an empty object.
 */
package com.galveza.component.lego.jsImpl;

import android.content.Context;

import com.galveza.component.lego.core.JsTemplateAbsImpl;
import com.galveza.export.ayprivate.AyPrivateServiceUtil;

import org.json.JSONObject;

public class OpenColleagueDetailJSImpl extends JsTemplateAbsImpl {

    public static void execute(Context mContext, JSONObject object, Object callBack) {
        String loginId = object.optString("login_id");
        String name = object.optString("name");
        JSONObject pageConfig = new JSONObject();
        // optString returns an empty string for a missing key, so trim is never called on null.
        AyPrivateServiceUtil.navigateColleagueDetailPage(mContext, loginId.trim(), name, false, true, "");
        callBack2JS(callBack,pageConfig);
    }

    @Override
    public void jsToNative() {
        execute(context, data, callBack);
    }

    @Override
    public String getJSName() {
        return "openColleagueDetail";
    }

}
