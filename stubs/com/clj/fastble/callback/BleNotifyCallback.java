// Stand-in for FastBle's BleNotifyCallback (com.clj.fastble.callback), which no registry serves:
// the outcome of enabling notifications on a characteristic, then each notified value; on the main
// thread.
package com.clj.fastble.callback;

import com.clj.fastble.exception.BleException;

public abstract class BleNotifyCallback {

    public abstract void onNotifySuccess();

    public abstract void onNotifyFailure(BleException exception);

    public abstract void onCharacteristicChanged(byte[] data);
}
