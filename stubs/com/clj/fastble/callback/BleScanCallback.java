// Stand-in for FastBle's BleScanCallback (com.clj.fastble.callback), which no registry serves.
// Called on the main thread: onScanStarted once, onLeScan for every advertisement, onScanning for
// each device the first time this scan sees it, onScanFinished with those devices at the end.
package com.clj.fastble.callback;

import com.clj.fastble.data.BleDevice;

import java.util.List;

public abstract class BleScanCallback {

    public abstract void onScanStarted(boolean success);

    public void onLeScan(BleDevice bleDevice) {
    }

    public abstract void onScanning(BleDevice bleDevice);

    public abstract void onScanFinished(List<BleDevice> scanResultList);
}
