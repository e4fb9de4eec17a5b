/*
 * Single-method callback that receives a fastble BleDevice when one is found.
 */
package com.galveza.component.bluetooth.common;

import com.clj.fastble.data.BleDevice;

/**
 * 蓝牙回调
 *
 */
public interface BleDeviceCallback {

    void onDeviceFound(BleDevice device);

}
