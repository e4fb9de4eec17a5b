package com.galveza.export.component_map;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.wkjack.rxresultx.RxResult;
import com.wkjack.rxresultx.RxResultCallback;

/**
 * Pages and location service of the map module (ARouter group "/map").
 */
public class MapServiceUtil {

    private static final String PATH_LOCATION_SERVICE = "/map/api/GetLocationService";
    private static final String PATH_MAP_LOCATION = "/map/MapLocationActivity";
    private static final String PATH_MAP_VIEW = "/map/MapViewActivity";

    public static GetLocationService getLocationService() {
        return (GetLocationService) ARouter.getInstance().build(PATH_LOCATION_SERVICE).navigation();
    }

    /**
     * Opens the location picker. The picked place comes back as "latitude", "longitude", "name",
     * "address", "city", "district", "province", "street", "streetNumber" and "locPath".
     *
     * @param canMoveMap  whether the user may move away from the current position
     * @param locType     location type passed on to the page, may be null
     * @param actionName  text of the confirm button, null for the page default
     * @param latitude    start point; 0 together with longitude 0 means none, the page locates
     * @param extraPoi    preset point ("x", "y", "name", "address", "city"), may be null
     * @param requestCode used when no callback is given: the result goes to activity's
     *                    onActivityResult
     */
    public static void navigateMapLocation(FragmentActivity activity, boolean canMoveMap, String locType,
                                           String actionName, double latitude, double longitude, Bundle extraPoi,
                                           int requestCode, RxResultCallback callback) {
        Postcard postcard = ARouter.getInstance().build(PATH_MAP_LOCATION)
                .withBoolean("canMoveMap", canMoveMap)
                .withString("locType", locType)
                .withString("actionName", actionName);
        if (latitude != 0 || longitude != 0) {
            postcard.withDouble("latitude", latitude).withDouble("longitude", longitude);
        }
        if (extraPoi != null) {
            postcard.withParcelable("extraPoi", extraPoi);
        }
        if (activity == null) {
            postcard.navigation();
        } else if (callback != null) {
            RxResult.in(activity).start(postcard, callback);
        } else {
            postcard.navigation(activity, requestCode);
        }
    }

    /**
     * Shows a place on the map.
     */
    public static void navigateMapView(double latitude, double longitude, String address, String jumpSource, String entId) {
        navigateMapView(null, latitude, longitude, address, jumpSource, entId);
    }

    public static void navigateMapView(Context context, double latitude, double longitude, String address,
                                       String jumpSource, String entId) {
        Postcard postcard = ARouter.getInstance().build(PATH_MAP_VIEW)
                .withDouble("latitude", latitude)
                .withDouble("longitude", longitude)
                .withString("address", address)
                .withString("jumpSource", jumpSource)
                .withString("entId", entId);
        if (context != null) {
            postcard.navigation(context);
        } else {
            postcard.navigation();
        }
    }
}
