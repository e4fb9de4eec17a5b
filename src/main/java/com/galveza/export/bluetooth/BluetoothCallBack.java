package com.galveza.export.bluetooth;

/**
 * Receives the value read from a Bluetooth sensor, a JSONObject keyed by the requested type.
 */
public interface BluetoothCallBack {
    void bluetoothCallBack(Object data);
}
