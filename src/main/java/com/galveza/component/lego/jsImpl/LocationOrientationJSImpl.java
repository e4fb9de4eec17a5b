/*
 * Gets the device's current position for JS. Each request's callback is queued in a static list
 * shared by all calls, and then a location service is started. The first non-null location
 * delivered is sent to every queued callback, and the list is then emptied. If system location is
 * off, a toast is shown and the host activity is finished instead, with no reply.
 */
package com.galveza.component.lego.jsImpl;

import android.app.Activity;
import android.content.Context;
import android.provider.Settings;

import com.altano.appresource.util.AppResourceUtils;
import com.altano.appresource.util.ToastUtil;
import com.altano.base.utils.ContextUtil;
import com.galveza.component.lego.R;
import com.galveza.component.lego.core.JsTemplateAbsImpl;
import com.galveza.export.component_map.GetLocationService;
import com.galveza.export.component_map.MapServiceUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LocationOrientationJSImpl extends JsTemplateAbsImpl {

    public static void execute(Context context, JSONObject data, Object callBack) {
        if (isLocationEnabled(context)) {
            if (callBacks != null) {
                // Queuing before starting lets requests that overlap share one result, and each is
                // answered once.
                callBacks.add(callBack);
            }
            initLocationOption(context);
        } else {
            ToastUtil.getInstance().showShortToast(R.string.qy_lego_turn_on_locaion);
            // The context is cast to Activity here, so a context that is not an Activity throws.
            Activity activity = (Activity) context;
            if (ContextUtil.activityAvaliable(activity)) {
                activity.finishAndRemoveTask();
            }
        }
    }


    /**
     * Shared by all requests; execute fills it and the location callback empties it, so it holds
     * only requests still waiting for an answer.
     */
    public static List<Object> callBacks = new ArrayList<>();

    private static void initLocationOption(Context context) {
        GetLocationService service = MapServiceUtil.getLocationService();
        service.init(context);
        service.setCallBack(location -> {
            // A null location is ignored, which leaves the callbacks queued for a later delivery.
            if (location != null) {
                try {
                    double latitude = location.getLatitude();
                    double longitude = location.getLongitude();
                    JSONObject jsonObject = new JSONObject();
                    JSONObject object = new JSONObject();
                    // A location without a city is reported as "fail" with an empty result, and
                    // the queue is cleared so those requests are not answered again.
                    if (location.getCity() == null) {
                        jsonObject.put("status", "fail");
                        jsonObject.put("message", AppResourceUtils.getResourceString(context, R.string.qy_lego_unknow_error));
                        jsonObject.put("result", new JSONObject());
                        for (Object o : callBacks) {
                            callBack2JS(o, jsonObject);
                        }
                        callBacks.clear();
                        return;
                    }

                    jsonObject.put("status", "success");
                    jsonObject.put("message", "success");
                    object.put("y", latitude);
                    object.put("x", longitude);
                    object.put("mark", location.getAddress());
                    object.put("district", location.getDistrict());
                    object.put("city", location.getCity());
                    object.put("province", location.getProvince());
                    object.put("street", location.getStreet());
                    object.put("streetNumber", location.getStreetNumber());
                    object.put("address", location.getAddress());
                    jsonObject.put("result", object);
                    for (Object o : callBacks) {
                        callBack2JS(o, jsonObject);
                    }
                    callBacks.clear();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        service.start();
    }

    /**
     * Reads the secure LOCATION_MODE setting. A missing setting counts as disabled, and any mode
     * other than LOCATION_MODE_OFF counts as enabled.
     */
    public static boolean isLocationEnabled(Context context) {
        int locationMode = 0;
        try {
            locationMode = Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
            return false;
        }
        return locationMode != Settings.Secure.LOCATION_MODE_OFF;
    }


    @Override
    public void jsToNative() {
        execute(context, data, callBack);
    }

    @Override
    public String getJSName() {
        return "getCurLocation";
    }
}
