// Stand-in for the SkyBeacon SDK's SKYBeaconManager (a vendor SDK for SkyBeacon hardware that no
// registry serves). SkyBeacons advertise iBeacon frames; the stand-in ranges them with the
// platform's Bluetooth LE scan: every scan interval it reports the beacons of the region heard
// within the cache time.
package com.skybeacon.sdk.locate;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.skybeacon.sdk.RangingBeaconsListener;
import com.skybeacon.sdk.ScanServiceStateCallback;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SKYBeaconManager {
    private static final SKYBeaconManager INSTANCE = new SKYBeaconManager();
    /** Apple's company id, under which iBeacon frames (0x02 0x15, uuid, major, minor) are sent. */
    private static final int IBEACON_COMPANY = 0x004C;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private Context context;
    private long cacheTimeMillis;
    private long scanIntervalMillis;
    private RangingBeaconsListener rangingListener;
    private ScanServiceStateCallback serviceCallback;
    /** Address of each beacon heard to when it was last heard (elapsed time). */
    private final Map<String, Long> heard = new LinkedHashMap<>();
    private SKYRegion region;
    private BluetoothLeScanner scanner;

    private final ScanCallback scanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            byte[] frame = result.getScanRecord() == null ? null : result.getScanRecord().getManufacturerSpecificData(IBEACON_COMPANY);
            if (frame != null && frame.length >= 23 && frame[0] == 0x02 && frame[1] == 0x15 && region != null
                    && region.matches(result.getDevice().getAddress(), frame)) {
                heard.put(result.getDevice().getAddress(), SystemClock.elapsedRealtime());
            }
        }
    };

    private final Runnable rangingPass = new Runnable() {
        @Override
        public void run() {
            List<SKYBeacon> beacons = new ArrayList<>();
            for (Map.Entry<String, Long> beacon : heard.entrySet()) {
                if (SystemClock.elapsedRealtime() - beacon.getValue() <= cacheTimeMillis) {
                    beacons.add(new SKYBeacon(beacon.getKey()));
                }
            }
            if (rangingListener != null) {
                rangingListener.onRangedBeacons(region, beacons);
            }
            handler.postDelayed(this, scanIntervalMillis);
        }
    };

    public static SKYBeaconManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    public void clearCacheDatas() {
        heard.clear();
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

    /** Starts the platform scan anew (when Bluetooth is on) and the ranging passes. */
    public void startRangingBeacons(SKYRegion region) {
        this.region = region;
        if (scanner != null) {
            scanner.stopScan(scanCallback);
            scanner = null;
        }
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter != null && adapter.isEnabled()) {
            scanner = adapter.getBluetoothLeScanner();
            scanner.startScan(scanCallback);
        }
        handler.removeCallbacks(rangingPass);
        handler.postDelayed(rangingPass, scanIntervalMillis);
    }

    public void stopRangingBeasons(SKYRegion region) {
        rangingListener = null;
        handler.removeCallbacks(rangingPass);
        if (scanner != null) {
            scanner.stopScan(scanCallback);
            scanner = null;
        }
    }
}
