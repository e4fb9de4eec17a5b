package com.galveza.component.bluetooth;

import com.clj.fastble.callback.BleScanCallback;
import com.clj.fastble.data.BleDevice;

import java.util.List;

// This class is responsible for handling the callbacks for BLE scanning
public class ScanCallback extends BleScanCallback {

    public final SensorBluetoothSearchActivity activity;

    // The constructor accepts an instance of SensorBluetoothSearchActivity
    public ScanCallback(SensorBluetoothSearchActivity activity) {
        this.activity = activity;
    }

    // This method is called when scanning starts
    @Override
    public void onScanStarted(boolean success) {
        // This label switches the search button to its stop behavior.
        activity.searchButton.setText(OrgStringRes.stop_scan);
    }

    // This method is called when a device is found during scanning
    @Override
    public void onScanning(BleDevice bleDevice) {
        // Any earlier entry for the same device key is dropped, so a repeat sighting replaces it
        // instead of adding a duplicate.
        for (int i = 0; i < activity.bleDevices.size(); i++) {
            BleDevice device = activity.bleDevices.get(i);
            if (bleDevice.getKey().equals(device.getKey())) {
                activity.bleDevices.remove(i);
            }
        }
        // Only names containing "VS2T" are listed; unnamed devices are ignored.
        if (bleDevice.getName() != null && bleDevice.getName().contains("VS2T")) {
            activity.bleDevices.add(bleDevice);
        }
        // A full refresh, because entries may have been removed as well as added.
        activity.deviceRecycler.getAdapter().notifyDataSetChanged();

    }

    // This method is called when scanning stops
    @Override
    public void onScanFinished(List<BleDevice> scanResultList) {
        // Restoring this label lets the next tap start a new scan.
        activity.searchButton.setText(OrgStringRes.start_scan);
    }

    @Override
    public void onLeScan(BleDevice bleDevice) {
        super.onLeScan(bleDevice);
    }
}
