// Stand-in for the SkyBeacon SDK's SKYBeaconManager (a vendor SDK for SkyBeacon hardware that no
// registry serves). The vendor's ranging engine is not here, so the stand-in ranges nothing: the
// scan service reports itself connected, and the ranging listener is never called, so no beacon
// is ever reported.
package com.skybeacon.sdk.locate;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.skybeacon.sdk.RangingBeaconsListener;
import com.skybeacon.sdk.ScanServiceStateCallback;

public class SKYBeaconManager {
    private static final SKYBeaconManager INSTANCE = new SKYBeaconManager();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private Context context;
    private long cacheTimeMillis;
    private long scanIntervalMillis;
    private RangingBeaconsListener rangingListener;
    private ScanServiceStateCallback serviceCallback;

    public static SKYBeaconManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    public void clearCacheDatas() {
    }

    public void setCacheTimeMillisecond(long millis) {
        this.cacheTimeMillis = millis;
    }

    public void setScanTimerIntervalMillisecond(long millis) {
        this.scanIntervalMillis = millis;
    }

    public void setRangingBeaconsListener(RangingBeaconsListener listener) {
        this.rangingListener = listener;
    }

    public void startScanService(final ScanServiceStateCallback callback) {
        this.serviceCallback = callback;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (serviceCallback == callback && callback != null) {
                    callback.onServiceConnected();
                }
            }
        });
    }

    public void stopScanService() {
        serviceCallback = null;
    }

    public void startRangingBeacons(SKYRegion region) {
    }

    public void stopRangingBeasons(SKYRegion region) {
        rangingListener = null;
    }
}
