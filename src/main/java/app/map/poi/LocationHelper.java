/*
 * Fetches device locations through the map SDK's location client, answering from a short-lived
 * in-memory cache when it can and otherwise starting a single fix whose result is written back to
 * that cache. There are two cache slots, one for high-accuracy fixes and one for battery-saving
 * fixes, each with its own timestamp, and requestLocation picks between them by the highAccuracy
 * flag. When a duration is given, a Timer races the fix: onTimedLocation cancels the Timer on
 * success, while TimeoutTask stops the client and reports null when time runs out. The class also
 * starts continuous tracking and passes privacy consent and notice flags to the map, location and
 * search services.
 */
package app.map.poi;

import android.content.Context;

import androidx.annotation.NonNull;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.MapsInitializer;
import com.amap.api.services.core.ServiceSettings;

import java.util.Timer;

public final class LocationHelper {
    /**
     * Single shared instance; the cache fields are static, so any instance would read and write
     * the same cache.
     */
    public static final LocationHelper INSTANCE = new LocationHelper();

    /**
     * Wall-clock millis when cachedLocation was stored; 0 means nothing is cached yet, and
     * requestLocation treats that as a miss.
     */
    public static long           cachedTime;
    public static long           cachedAccurateTime;
    /**
     * Latest battery-saving fix, stored as delivered by the client without checking its error
     * state.
     */
    public static AMapLocation   cachedLocation;
    public static AMapLocation   cachedAccurateLocation;

    /**
     * cache and duration are both in seconds, and 0 disables each one. Example: with cache = 30
     * and a fix stored 12 000 ms ago, 12 000 < 30 000, so the listener gets the cached fix
     * synchronously and no client starts; at 31 000 ms the call falls through to a fresh fix.
     */
    public final void requestLocation(@NonNull Context context, @NonNull String locationName, int duration, int cache, boolean highAccuracy,@NonNull AMapLocationListener listener) {
        // A battery-saving request reads only the battery-saving slot, so a cached high-accuracy
        // fix is never reused for it, and the reverse also holds.
        if (!highAccuracy && cache != 0 && cachedTime != 0 && cachedLocation != null && System.currentTimeMillis() - cachedTime < cache * 1000) {
            listener.onLocationChanged(cachedLocation);
        } else if (highAccuracy && cache != 0 && cachedAccurateTime != 0 && cachedAccurateLocation != null && System.currentTimeMillis() - cachedAccurateTime < cache * 1000) {
            listener.onLocationChanged(cachedAccurateLocation);
        } else {
            // With a timeout, the listener gets either the fix or null from TimeoutTask. The Timer
            // is created first so that the callback can cancel it.
            if (duration != 0) {
                Timer timer = new Timer();
                AMapLocationClient client = startSingleLocation(context, locationName, highAccuracy, location -> onTimedLocation(highAccuracy, timer, listener, location));
                // duration * 1000 turns seconds into the millis that schedule expects; for
                // example, 10 becomes 10 000 ms.
                timer.schedule(new TimeoutTask(client, context, listener), duration * 1000);
            } else {
                // Without a timeout, the listener waits for the client's single callback however
                // long it takes.
                startSingleLocation(context, locationName, highAccuracy, location -> onLocation(highAccuracy, listener, location));
            }
        }
    }

    /**
     * Starts continuous high-accuracy tracking every 5000 ms and returns the client, which the
     * caller must stop. The listener is passed through without the self-destroying wrapper used
     * for single fixes, and the cache is not touched.
     */
    public final AMapLocationClient startLocation(@NonNull Context context, @NonNull AMapLocationListener listener) {
        try {
            AMapLocationClientOption option = new AMapLocationClientOption();
            AMapLocationClient client = new AMapLocationClient(context);
            client.setLocationListener(listener);
            option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            option.setInterval(5000);
            client.setLocationOption(option);
            client.startLocation();
            option.setOnceLocation(false);
            return client;
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    /**
     * High-accuracy mode is used only when highAccuracy is Boolean.TRUE; null or false selects
     * battery saving. The returned client is the one TimeoutTask stops.
     */
    public final AMapLocationClient startSingleLocation(Context context, String locationName, Boolean highAccuracy, AMapLocationListener listener) {
        try {
            AMapLocationClientOption option = new AMapLocationClientOption();
            AMapLocationClient client = new AMapLocationClient(context);
            // The wrapper destroys the client right after its first callback, so each client
            // serves one fix and the caller does not release it.
            client.setLocationListener(location -> { listener.onLocationChanged(location); client.onDestroy(); });
            option.setLocationMode(Boolean.TRUE.equals(highAccuracy) ? AMapLocationClientOption.AMapLocationMode.Hight_Accuracy : AMapLocationClientOption.AMapLocationMode.Battery_Saving);
            option.setOnceLocation(true);
            client.setLocationOption(option);
            client.startLocation();
            return client;
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }


    /**
     * Sends the same consent value to the maps, location and search parts so all three stay in
     * step.
     */
    public static void agreePrivacy(Context context, boolean agree) {
        MapsInitializer.updatePrivacyAgree(context, agree);
        AMapLocationClient.updatePrivacyAgree(context, agree);
        ServiceSettings.updatePrivacyAgree(context, agree);
    }

    /**
     * Passes true for both notice flags to the same three parts.
     */
    public static void showPrivacy(Context context) {

        MapsInitializer.updatePrivacyShow(context, true, true);
        AMapLocationClient.updatePrivacyShow(context, true, true);
        ServiceSettings.updatePrivacyShow(context, true, true);
    }


    /**
     * Callback for timed requests. It stores the fix in the slot matching highAccuracy, cancels
     * the Timer so a pending TimeoutTask no longer runs, and then notifies the listener.
     */
    public static final void onTimedLocation(boolean highAccuracy, Timer timer, AMapLocationListener listener, AMapLocation location) {
        if (highAccuracy) {
            cachedAccurateLocation = location;
            cachedAccurateTime = System.currentTimeMillis();
        } else {
            cachedLocation = location;
            cachedTime = System.currentTimeMillis();
        }

        timer.cancel();
        listener.onLocationChanged(location);
    }

    /**
     * Same as onTimedLocation but without a Timer. The cache is updated before the listener runs,
     * so a listener that requests again can be answered with this fix.
     */
    public static final void onLocation(boolean highAccuracy, AMapLocationListener listener, AMapLocation location) {
        if (highAccuracy) {
            cachedAccurateLocation = location;
            cachedAccurateTime = System.currentTimeMillis();
        } else {
            cachedLocation = location;
            cachedTime = System.currentTimeMillis();
        }
        listener.onLocationChanged(location);
    }

    // Rethrows any throwable as unchecked, so the client constructor's checked exception needs no declaration.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
