package com.galveza.export.bluetooth;

import android.content.Context;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * Provider /bluetooth/api/IBluetoothService of the Bluetooth module.
 */
public interface IBluetoothService extends IProvider {

    /**
     * Lets the user pick a sensor, reads it and reports the value of type ("temperature",
     * "vibration", "acceleration" or "speed") to the callback.
     */
    void bluetooth(String type, Context context, BluetoothCallBack callBack);
}
