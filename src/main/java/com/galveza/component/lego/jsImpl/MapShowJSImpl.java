/*
 * Shows a point on a map from JS coordinates and mark text, and replies with an empty object at
 * once, without waiting for the map screen.
 */
package com.galveza.component.lego.jsImpl;

import android.content.Context;

import com.galveza.component.lego.core.JsTemplateAbsImpl;
import com.galveza.export.component_map.MapServiceUtil;

import org.json.JSONObject;

public class MapShowJSImpl extends JsTemplateAbsImpl {

    public static void execute(Context context, JSONObject data, Object callBack) {
        // optDouble without a default gives NaN when the key is missing.
        double y = data.optDouble("y");
        double x = data.optDouble("x");
        String address = data.optString("address");
        String mark = data.optString("mark");
        MapServiceUtil.navigateMapView(context,y,x,mark,null,null);
        callBack2JS(callBack, new JSONObject());
    }
    
    @Override
    public void jsToNative() {
        execute(context, data, callBack);
    }

    @Override
    public String getJSName() {
        return "openLocation";
    }
}
