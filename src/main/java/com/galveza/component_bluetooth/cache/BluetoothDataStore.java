package com.galveza.component_bluetooth.cache;

import com.clj.fastble.data.BleDevice;

import java.util.HashMap;
import java.util.Map;

/**
 * The connected sensor, kept under a key so the Bluetooth service can read from it later.
 */
public class BluetoothDataStore {

    private static BluetoothDataStore instance;
    private final Map<String, BleDevice> devices = new HashMap<>();

    public static synchronized BluetoothDataStore getInstance() {
        if (instance == null) {
            instance = new BluetoothDataStore();
        }
        return instance;
    }

    public void put(String key, BleDevice device) {
        devices.put(key, device);
    }

    public BleDevice getDevice(String key) {
        return devices.get(key);
    }

    public void clear() {
        devices.clear();
    }
}
