/*
 * Serves five location bridge calls: show a point on a map, pick a location, read the current
 * position, and start or stop continuous updates. Each is handled by its own LocationPlugin
 * instance bound to one action name. A call enters execute, which requests coarse and fine
 * location permission; PermissionCallback and LocationPermissionListener carry the outcome back
 * into afterPermission, which switches on the bound action. Instances registered together share
 * one LocationParam holding the single AMapLocationClient used for updates, so a stop on one
 * instance ends updates started by another. Coordinates are treated as GCJ-02 and converted to
 * WGS-84 only when the request's type is wgs84, and update fixes reach the page as LocationChange
 * events.
 */
package com.galveza.sdk.zendafen.plugin.location;

import android.content.Context;
import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.maps.model.LatLng;
import com.hjq.permissions.XXPermissions;
import com.galveza.component.aybridge.base.IBridgeCallback;
import com.galveza.component.aybridge.base.IBridgePlugin;
import com.galveza.component.aybridge.base.IBridgeWebView;
import com.galveza.component.aybridge.base.IBridgeWebViewKt;
import com.galveza.sdk.zendafen.location.ChooseLocationActivity;
import com.galveza.sdk.zendafen.location.MapShowActivity;
import com.wkjack.rxresultx.RxResult;
import com.wkjack.rxresultx.RxResultInfo;

import app.common.util.resource.ResourceStrings;
import app.webbridge.BridgeDefaults;
import app.theme.res.StringRes;
import app.hybrid.util.CoordinateConverter;
import app.map.poi.LocationHelper;

import org.json.JSONException;
import org.json.JSONObject;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class LocationPlugin implements IBridgePlugin, LifecycleEventObserver {
    public static final String ACTION_LOCATION_CHANGE = "LocationChange";
    public static final String CHOOSE_LOCATION_PLUGIN_NAME = "chooseLocation";
    public static final String GET_LOCATION_PLUGIN_NAME = "getCurrentLocation";
    public static final String OPEN_LOCATION_PLUGIN_NAME = "viewLocation";
    public static final String START_LOCATION_UPDATE_PLUGIN_NAME = "startLocationUpdate";
    public static final String STOP_LOCATION_UPDATE_PLUGIN_NAME = "stopLocationUpdate";
    public static final Companion Companion = new Companion(null);
    /**
     * Set only inside the chooseLocation result handler and read by onChooseLocationResult; the
     * other actions use the callback passed to afterPermission.
     */
    private IBridgeCallback mCallback;
    /**
     * Holder of the update client, shared by every instance built in Companion.register, so
     * replacing or clearing its client affects all of them.
     */
    private LocationParam locationParam;
    /**
     * When null, execute reports an error instead of asking for permissions.
     */
    private final Context context;
    /**
     * The one action this instance handles. It is package-private, which lets
     * LocationPermissionListener read it and pass it back into afterPermission.
     */
    final String action;
    /**
     * Coordinate type of the pending chooseLocation request, set just before
     * onChooseLocationResult reads it.
     */
    private String chooseType;

    public LocationPlugin(Context context, String action, LocationParam locationParam) {
        this.context = context;
        this.action = action;
        this.locationParam = locationParam;
        // Each instance observes its activity's lifecycle so that onStateChanged can release the
        // update client on destroy; a context that is not an AppCompatActivity gets no observer.
        if (context instanceof AppCompatActivity) {
            ((AppCompatActivity) context).getLifecycle().addObserver(this);
        }
    }

    public static final void register(IBridgeWebView webView) {
        Companion.register(webView);
    }

    private final void checkLocationPermission(Context context, GetPermissionListener listener) {
        // Both permissions are asked for together, and PermissionCallback reduces the outcome to a
        // single boolean for the listener.
        XXPermissions.with(context).permission("android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION").request(new PermissionCallback(listener, context));
    }

    /**
     * accuracy and horizontalAccuracy both carry the fix's accuracy and verticalAccuracy is always
     * 0. authorizationAccuracy is full only when isAccuracyBest is exactly true, so false or null
     * give reduced.
     */
    private final JSONObject getH5Json(AMapLocation location, Boolean isAccuracyBest) {
        try {
            JSONObject jSONObject = new JSONObject();
            jSONObject.put("latitude", location.getLatitude());
            jSONObject.put("longitude", location.getLongitude());
            jSONObject.put("accuracy", Float.valueOf(location.getAccuracy()));
            jSONObject.put("verticalAccuracy", 0);
            jSONObject.put("horizontalAccuracy", Float.valueOf(location.getAccuracy()));
            jSONObject.put("authorizationAccuracy", Intrinsics.areEqual(isAccuracyBest, true) ? "full" : "reduced");
            jSONObject.put("timestamp", location.getTime());
            return jSONObject;
        } catch (Throwable throwable) {
            // JSONObject.put rejects NaN or infinite doubles with a checked JSONException; rethrow
            // lets it escape without a throws clause.
            throw rethrow(throwable);
        }
    }

    private void onChooseLocationResult(RxResultInfo info) {
        try {
            // -1 is Activity.RESULT_OK
            if (info != null && info.getResultCode() == -1) {
                // A missing latitude or longitude extra falls back to 0.0; the values stay null
                // only when the result carries no intent at all, and then conversion is skipped.
                Intent data = info.getData();
                Double latitude;
                if (data != null) {
                    latitude = data.getDoubleExtra("latitude", 0.0);
                } else {
                    latitude = null;
                }
                Intent data1 = info.getData();
                Double longitude;
                if (data1 != null) {
                    longitude = data1.getDoubleExtra("longitude", 0.0);
                } else {
                    longitude = null;
                }
                if (Intrinsics.areEqual(this.chooseType, "wgs84") && latitude != null && longitude != null) {
                    // The converter returns longitude at index 0 and latitude at index 1, matching
                    // its (longitude, latitude) argument order.
                    Double[] converted = CoordinateConverter.INSTANCE.gcj02ToWgs84(longitude, latitude);
                    longitude = converted[0];
                    latitude = converted[1];
                }
                // put with a null value removes that key, so without a result intent the page gets
                // an object with no name, address, latitude or longitude.
                JSONObject jSONObject = new JSONObject();
                Intent data2 = info.getData();
                jSONObject.put("name", data2 != null ? data2.getStringExtra("name") : null);
                Intent data3 = info.getData();
                jSONObject.put("address", data3 != null ? data3.getStringExtra("address") : null);
                jSONObject.put("latitude", latitude);
                jSONObject.put("longitude", longitude);
                IBridgeCallback iBridgeCallback = this.mCallback;
                if (iBridgeCallback != null) {
                    iBridgeCallback.onSuccess(jSONObject);
                }
            } else {
                // A null info or any result code other than -1 is reported as a cancellation.
                IBridgeCallback iBridgeCallback = this.mCallback;
                if (iBridgeCallback != null) {
                    iBridgeCallback.onError(105, "User cancels operation");
                }
            }
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    /**
     * Runs the action bound to this instance once permission is granted, parsing params separately
     * for each action. A null or unknown action, and null params for every action except
     * stopLocationUpdate, return without touching the callback.
     */
    public final void afterPermission(IBridgeWebView webView, String action, final String params, final IBridgeCallback mCallback) {
        try {
            JSONObject locationOptions;
            JSONObject mapOptions;
            JSONObject updateOptions;
            if (action == null) {
                return;
            }
            // dispatch on the action name's hash, then confirm with equals
            switch (action.hashCode()) {
                case -1274080896:
                    if (action.equals("stopLocationUpdate")) {
                        // Stopping ignores params: the shared client is stopped, destroyed and
                        // cleared, and success is reported even when no client was running.
                        AMapLocationClient locationClient = this.locationParam.getLocationClient();
                        if (locationClient != null) {
                            locationClient.stopLocation();
                            locationClient.onDestroy();
                        }
                        this.locationParam.setLocationClient(null);
                        if (mCallback != null) {
                            mCallback.onSuccess(BridgeDefaults.Companion.getEmptyParams());
                            return;
                        }
                        return;
                    }
                    return;
                case -732466452: {
                    if (!action.equals(CHOOSE_LOCATION_PLUGIN_NAME)) {
                        return;
                    }
                    // RxResult.in is given a FragmentActivity, so any other context is reported as
                    // unavailable.
                    if (!(this.context instanceof FragmentActivity)) {
                        if (mCallback != null) {
                            mCallback.onError(102, ResourceStrings.getString(StringRes.contextUnavailable) + "100001");
                        }
                        return;
                    }
                    if (params != null) {
                        // optString gives an empty string when type is absent, so only an explicit
                        // wgs84 converts the picked point.
                        String type = new JSONObject(params).optString("type");
                        Intent intent = new Intent(this.context, ChooseLocationActivity.class);
                        // The picker is launched on the main thread through runOnMain. The result
                        // handler reads callback and type from the instance, so they are set to
                        // this call's own when its result arrives.
                        IBridgeWebViewKt.runOnMain(webView, () -> RxResult.in((FragmentActivity) this.context)
                                .start(intent, info -> {
                                    this.mCallback = mCallback;
                                    this.chooseType = type;
                                    onChooseLocationResult(info);
                                }));
                    }
                    return;
                }
                case -603780584:
                    // Requests a single fix. timeout and cacheTimeout default to 0 when absent,
                    // and an accuracy of best both asks for high accuracy and makes
                    // authorizationAccuracy full in the answer.
                    if (action.equals(GET_LOCATION_PLUGIN_NAME) && params != null) {
                        locationOptions = new JSONObject(params);
                        final String type = locationOptions.optString("type");
                        LocationHelper locationHelper = LocationHelper.INSTANCE;
                        Context context = this.context;
                        Intrinsics.checkNotNull(context);
                        int timeout = locationOptions.optInt("timeout", 0);
                        int cacheTimeout = locationOptions.optInt("cacheTimeout", 0);
                        boolean bestAccuracy = Intrinsics.areEqual(locationOptions.optString("accuracy"), "best");
                        // A null location is reported with the localized failure text. Otherwise,
                        // with type wgs84, the fix's coordinates are replaced in place before the
                        // JSON is built. For example, params {"type":"wgs84","accuracy":"best"}
                        // give a converted fix with authorizationAccuracy full, while {} gives the
                        // fix unchanged with reduced.
                        locationHelper.requestLocation(context, type, timeout, cacheTimeout, bestAccuracy, aMapLocation -> {
                            if (aMapLocation != null) {
                                if (Intrinsics.areEqual(type, "wgs84")) {
                                    Double[] converted = CoordinateConverter.INSTANCE.gcj02ToWgs84(aMapLocation.getLongitude(), aMapLocation.getLatitude());
                                    aMapLocation.setLongitude(converted[0]);
                                    aMapLocation.setLatitude(converted[1]);
                                }
                                IBridgeCallback iBridgeCallback = mCallback;
                                if (iBridgeCallback != null) {
                                    iBridgeCallback.onSuccess(LocationPlugin.this.getH5Json(aMapLocation, Boolean.valueOf(Intrinsics.areEqual(locationOptions.optString("accuracy"), "best"))));
                                    return;
                                }
                                return;
                            }
                            IBridgeCallback iBridgeCallback = mCallback;
                            if (iBridgeCallback != null) {
                                iBridgeCallback.onError(7003001, LocationPlugin.this.context.getString(StringRes.locationFailed));
                            }
                        });
                        return;
                    }
                    return;
                case -340613664:
                    if (action.equals(START_LOCATION_UPDATE_PLUGIN_NAME) && params != null) {
                        updateOptions = new JSONObject(params);
                        final String type = updateOptions.optString("type");
                        // Any running client is stopped and destroyed first, so a second start
                        // replaces the first instead of leaving two clients running.
                        if (this.locationParam.getLocationClient() != null) {
                            AMapLocationClient locationClient = this.locationParam.getLocationClient();
                            Intrinsics.checkNotNull(locationClient);
                            locationClient.stopLocation();
                            locationClient.onDestroy();
                            this.locationParam.setLocationClient(null);
                        }
                        LocationParam locationParam = this.locationParam;
                        LocationHelper locationHelper = LocationHelper.INSTANCE;
                        Context context = this.context;
                        Intrinsics.checkNotNull(context);
                        // Every fix is converted when type is wgs84 and then sent to the page as a
                        // LocationChange event; accuracy is read again from updateOptions for each
                        // fix.
                        locationParam.setLocationClient(locationHelper.startLocation(context, result -> {
                            if (Intrinsics.areEqual(type, "wgs84")) {
                                Double[] converted = CoordinateConverter.INSTANCE.gcj02ToWgs84(result.getLongitude(), result.getLatitude());
                                result.setLongitude(converted[0]);
                                result.setLatitude(converted[1]);
                            }
                            IBridgeWebViewKt.dispatchEvent(webView, LocationPlugin.ACTION_LOCATION_CHANGE, LocationPlugin.this.getH5Json(result, Boolean.valueOf(Intrinsics.areEqual(updateOptions.optString("accuracy"), "best"))));
                        }));
                        // Success is reported as soon as the client is started, before any fix
                        // arrives.
                        if (mCallback != null) {
                            mCallback.onSuccess(BridgeDefaults.Companion.getEmptyParams());
                            return;
                        }
                        return;
                    }
                    return;
                case 1604503930:
                    if (action.equals("viewLocation") && params != null) {
                        mapOptions = new JSONObject(params);
                        // optDouble returns NaN for a missing latitude, longitude or scale, and
                        // that NaN is passed on to the map screen unchanged.
                        double latitude = mapOptions.optDouble("latitude");
                        double longitude = mapOptions.optDouble("longitude");
                        String name = mapOptions.optString("name");
                        String address = mapOptions.optString("address");
                        float scale = (float) mapOptions.optDouble("scale");
                        LatLng latLng;
                        if (Intrinsics.areEqual(mapOptions.optString("type"), "wgs84")) {
                            Double[] converted = CoordinateConverter.INSTANCE.gcj02ToWgs84(longitude, latitude);
                            // LatLng takes latitude first, so the converted array is read at index
                            // 1 and then index 0.
                            latLng = new LatLng(converted[1].doubleValue(), converted[0].doubleValue());
                        } else {
                            latLng = new LatLng(latitude, longitude);
                        }
                        Intent intent = new Intent(this.context, MapShowActivity.class);
                        intent.putExtra("point", latLng);
                        intent.putExtra("name", name);
                        intent.putExtra("address", address);
                        intent.putExtra("scale", scale);
                        Context context = this.context;
                        // The map screen is started only when a context exists.
                        if (context != null) {
                            context.startActivity(intent);
                            return;
                        }
                        return;
                    }
                    return;
                default:
                    return;
            }
        } catch (JSONException e) {
            // Malformed params are reported to the page instead of being thrown out of the
            // permission callback.
            if (mCallback != null) {
                mCallback.onError(104, ResourceStrings.getString(StringRes.invalidParams));
            }
        } catch (Throwable throwable) {
            // Any other throwable is rethrown as is, without wrapping.
            throw rethrow(throwable);
        }
    }

    /**
     * The action argument is not used; the instance's own action decides what runs after
     * permission. The web view, callback and params wait in the listener until the permission
     * outcome arrives, and the method always returns true.
     */
    @Override // com.galveza.component.aybridge.base.IBridgePlugin
    public boolean execute(IBridgeWebView webView, String action, String params, IBridgeCallback callback) {
        Context context = this.context;
        if (context != null) {
            checkLocationPermission(context, new LocationPermissionListener(webView, callback, this, params));
        } else if (callback != null) {
            callback.onError(102, ResourceStrings.getString(StringRes.contextUnavailable) + "100001");
        }
        return true;
    }

    /**
     * When bit 0 of mask is set, the given context is replaced with null; for example, mask 1
     * builds an instance with no context. The marker argument is not read.
     */
    public LocationPlugin(Context context, String str, LocationParam locationParam, int mask, DefaultConstructorMarker marker) {
        this((mask & 1) != 0 ? null : context, str, locationParam);
    }

    public final LocationParam getLocationParam() {
        return this.locationParam;
    }

    /**
     * On ON_DESTROY the shared client is destroyed and cleared and this instance stops observing;
     * other events are ignored. When several instances share one LocationParam, the first to see
     * ON_DESTROY clears the client and the rest find it null.
     */
    @Override // androidx.lifecycle.LifecycleEventObserver
    public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
        switch (event) {
            case ON_DESTROY:
                AMapLocationClient locationClient = this.locationParam.getLocationClient();
                if (locationClient != null) {
                    locationClient.onDestroy();
                }
                this.locationParam.setLocationClient(null);
                Context context = this.context;
                if (context instanceof AppCompatActivity) {
                    ((AppCompatActivity) context).getLifecycle().removeObserver(this);
                    return;
                }
                return;
            default:
                return;
        }
    }

    /**
     * Replacing the holder detaches this instance from the one it shared with the other registered
     * instances.
     */
    public final void setLocationParam(LocationParam locationParam) {
        this.locationParam = locationParam;
    }

    // Rethrows checked exceptions without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The unchecked cast to T is erased, so the original throwable is thrown unchanged. The
        // declared RuntimeException return type only lets callers write throw rethrow(...), and
        // the method never returns normally.
        throw (T) thrown;
    }

    /**
     * Receives true only when every requested permission was granted.
     */
    public interface GetPermissionListener {
        void hasPermission(boolean granted);
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker $constructor_marker) {
            this();
        }

        /**
         * A null web view registers nothing. Otherwise one LocationParam is created and shared by
         * five instances, all built from the web view's context and each registered under the name
         * it handles.
         */
        public final void register(IBridgeWebView webView) {
            if (webView == null) {
                return;
            }
            Context context = IBridgeWebViewKt.getContext(webView);
            LocationParam locationParam = new LocationParam();
            IBridgeWebViewKt.registerPlugin(webView, "viewLocation", new LocationPlugin(context, "viewLocation", locationParam));
            IBridgeWebViewKt.registerPlugin(webView, LocationPlugin.CHOOSE_LOCATION_PLUGIN_NAME, new LocationPlugin(context, LocationPlugin.CHOOSE_LOCATION_PLUGIN_NAME, locationParam));
            IBridgeWebViewKt.registerPlugin(webView, LocationPlugin.GET_LOCATION_PLUGIN_NAME, new LocationPlugin(context, LocationPlugin.GET_LOCATION_PLUGIN_NAME, locationParam));
            IBridgeWebViewKt.registerPlugin(webView, LocationPlugin.START_LOCATION_UPDATE_PLUGIN_NAME, new LocationPlugin(context, LocationPlugin.START_LOCATION_UPDATE_PLUGIN_NAME, locationParam));
            IBridgeWebViewKt.registerPlugin(webView, LocationPlugin.STOP_LOCATION_UPDATE_PLUGIN_NAME, new LocationPlugin(context, LocationPlugin.STOP_LOCATION_UPDATE_PLUGIN_NAME, locationParam));
        }
    }

    public static final class LocationParam {
        /**
         * Null when no update client is running; set by startLocationUpdate and cleared by
         * stopLocationUpdate and on destroy.
         */
        private AMapLocationClient locationClient;

        public final AMapLocationClient getLocationClient() {
            return this.locationClient;
        }

        public final void setLocationClient(AMapLocationClient aMapLocationClient) {
            this.locationClient = aMapLocationClient;
        }
    }
}
