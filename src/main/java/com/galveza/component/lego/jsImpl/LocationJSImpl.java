/*
 * Opens a map location picker for JS and returns the chosen place. Coordinates given in the
 * request, when both are nonzero, seed the picker with a Bundle describing the start point. The
 * picker's result is mapped to a JSON object with y/x, mark, city and address parts, and it is
 * sent back only when the user confirms.
 */
package com.galveza.component.lego.jsImpl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.altano.appresource.util.AppResourceUtils;
import com.galveza.component.lego.R;
import com.galveza.component.lego.core.JsTemplateAbsImpl;
import com.galveza.export.component_map.MapServiceUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class LocationJSImpl extends JsTemplateAbsImpl {

    public static void execute(Context context, JSONObject data, Object callBack) {
        String type = data.optString("type");
        // Any other type, including an absent one (optString gives ""), falls back to "bd09ll";
        // for example "wgs84" becomes "bd09ll".
        if (!type.equals("gcj02") && !type.equals("bd09") && !type.equals("bd09ll")) {
            type = "bd09ll";
        }
        double y = data.optDouble("y", 0f);
        double x = data.optDouble("x", 0f);
        String address = data.optString("address");
        String mark = data.optString("mark");
        String city = data.optString("city");
        Bundle location = null;
        // A zero in either coordinate counts as no start point, so the picker gets a null Bundle
        // and opens without a preset place; for example y=30.5, x=0 gives null.
        if (y != 0 && x != 0) {
            location = new Bundle();
            location.putString("address", address); //地址信息
            location.putDouble("y", y); //纬度
            location.putDouble("x", x);//经度
            location.putString("name", mark);//地理名称
            location.putString("city", city); //city非常重要 请传精准的城市级别
            location.putBoolean("isPano", true);
        }
        // The context must be a FragmentActivity, or this cast throws. The lambda runs when the
        // picker returns, and any result other than OK, such as a cancel, sends nothing to JS.
        MapServiceUtil.navigateMapLocation((FragmentActivity) context, true, type, AppResourceUtils.getResourceString(context, R.string.qy_resource_sure), 0, 0, location, 0, resultInfo -> {
            if (Activity.RESULT_OK == resultInfo.getResultCode()) {
                Intent resultIntent = resultInfo.getData();
                JSONObject jsonObject = new JSONObject();
                try {
                    // Latitude and longitude default to 0 when the result lacks them.
                    jsonObject.put("y", resultIntent.getDoubleExtra("latitude", 0));
                    jsonObject.put("x", resultIntent.getDoubleExtra("longitude", 0));
                    String name = resultIntent.getStringExtra("name");
                    if (name == null) {
                        name = "";
                    }
                    // When the picked name contains the current-location or fixed-location label,
                    // the address is sent as the mark instead, so JS receives place text rather
                    // than that label.
                    if (!name.contains(AppResourceUtils.getResourceString(R.string.qy_resource_current_location)) && !name.contains(AppResourceUtils.getResourceString(R.string.qy_resource_fixed_location))) {
                        jsonObject.put("mark", resultIntent.getStringExtra("name"));
                    } else {
                        jsonObject.put("mark", resultIntent.getStringExtra("address"));
                    }
                    jsonObject.put("city", resultIntent.getStringExtra("city"));
                    jsonObject.put("district", resultIntent.getStringExtra("district"));
                    jsonObject.put("province", resultIntent.getStringExtra("province"));
                    jsonObject.put("street", resultIntent.getStringExtra("street"));
                    jsonObject.put("streetNumber", resultIntent.getStringExtra("streetNumber"));
                    jsonObject.put("address", resultIntent.getStringExtra("address"));
                    callBack2JS(callBack, jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void jsToNative() {
        execute(context, data, callBack);
    }

    @Override
    public String getJSName() {
        return "getLocation";
    }
}
