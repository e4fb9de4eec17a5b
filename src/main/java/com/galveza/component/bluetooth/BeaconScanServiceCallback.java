/*
 * Reacts to changes in the beacon scan service's state. A connection makes the SDK's shared
 * manager range BluetoothSearchActivity.ALL_REGION, and a disconnection is ignored.
 */
package com.galveza.component.bluetooth;

import com.skybeacon.sdk.ScanServiceStateCallback;

/**
 * Starts ranging every beacon once the beacon scan service is connected.
 */
public class BeaconScanServiceCallback implements ScanServiceStateCallback {

    public final BluetoothSearchActivity activity;

    public BeaconScanServiceCallback(BluetoothSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onServiceConnected() {
        com.skybeacon.sdk.locate.SKYBeaconManager.getInstance().startRangingBeacons(BluetoothSearchActivity.ALL_REGION);
    }

    /**
     * Ranging is neither stopped nor restarted here when the service drops.
     */
    @Override
    public void onServiceDisconnected() {
    }
}
