/*
 * Starts beacon scanning once the radar fragment is in place. It configures the SKYBeaconManager
 * singleton (5000 ms cache, 2000 ms scan interval) and registers its service and ranging
 * callbacks. It then sets a 40 s deadline, schedules the activity's scanTimerTask after 1 s, and
 * starts the radar sweep.
 */
package com.galveza.component.bluetooth;

import com.galveza.component.bluetooth.view.RadarView;
import com.skybeacon.sdk.locate.SKYBeaconManager;

public class BeaconScanStarter implements Runnable {
    public final BluetoothSearchActivity activity;

    public BeaconScanStarter(BluetoothSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        SKYBeaconManager.getInstance().init(activity);
        SKYBeaconManager.getInstance().clearCacheDatas();
        SKYBeaconManager.getInstance().setCacheTimeMillisecond(5000);
        SKYBeaconManager.getInstance().setScanTimerIntervalMillisecond(2000);

        SKYBeaconManager.getInstance().startScanService(new BeaconScanServiceCallback(activity));
        SKYBeaconManager.getInstance().setRangingBeaconsListener(new BeaconRangingListener(activity));
        activity.scanDeadline = System.currentTimeMillis() + 40000;
        activity.uiHandler.postDelayed(activity.scanTimerTask, 1000);
        // Needs radarFragment.radarView to exist by now, which the 500 ms delay in
        // startBluetoothSearch allows for.
        RadarView radarView = activity.radarFragment.radarView;
        radarView.scanning = true;
        radarView.post(radarView.sweepRunnable);
    }
}
