/*
 * Opens a dashboard chart detail page from the JS fields title, chart_id, chart_mode and entId,
 * then answers JS at once with an empty object, without waiting for the page.
 */
package com.galveza.component.lego.jsImpl;

import android.content.Context;

import com.galveza.component.lego.core.JsTemplateAbsImpl;
import com.galveza.export.dashboard.DashboardServiceUtil;

import org.json.JSONObject;

public class OpenChartDetailJSImpl extends JsTemplateAbsImpl {

    /**
     * Static, so it can be called with any context and callback; the remaining page arguments are
     * fixed values.
     */
    public static void execute(Context mContext, JSONObject data, Object callback) {
        String title = data.optString("title");
        String chart_id = data.optString("chart_id");
        String chart_mode = data.optString("chart_mode");
        String entId = data.optString("entId");
        JSONObject pageConfig = new JSONObject();
        DashboardServiceUtil.navigateDashboardDetailPage(mContext, title, chart_id, chart_mode, "portal", "dashboard", "", "", "", entId);
        callBack2JS(callback,pageConfig);
    }

    @Override
    public void jsToNative() {
        execute(context, data, callBack);
    }

    @Override
    public String getJSName() {
        return "openChartDetail";
    }
}
