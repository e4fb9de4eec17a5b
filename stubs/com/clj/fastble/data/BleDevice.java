// Stand-in for FastBle's BleDevice (com.clj.fastble.data), which no registry serves: a scanned
// Bluetooth LE device with the signal strength it was seen at.
package com.clj.fastble.data;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothDevice;

public class BleDevice {

    private final BluetoothDevice device;
    private final int rssi;

    public BleDevice(BluetoothDevice device, int rssi) {
        this.device = device;
        this.rssi = rssi;
    }

    public BluetoothDevice getDevice() {
        return device;
    }

    @SuppressLint("MissingPermission")
    public String getName() {
        return device == null ? null : device.getName();
    }

    public String getMac() {
        return device == null ? null : device.getAddress();
    }

    /** Name plus MAC address: one key per device. */
    public String getKey() {
        return device == null ? "" : getName() + getMac();
    }

    public int getRssi() {
        return rssi;
    }
}
