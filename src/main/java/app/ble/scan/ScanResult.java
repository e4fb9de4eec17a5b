/*
 * Immutable holder for one scan hit: the device, signal strength, timestamp, callback kind, parsed
 * record and connectability state. Every field is public and final and is set once in the
 * constructor. Getters cover only device, rssi and scanRecord; the other fields are read directly.
 */
package app.ble.scan;

import androidx.annotation.NonNull;

import com.polidea.rxandroidble2.RxBleDevice;
import com.polidea.rxandroidble2.internal.logger.LoggerUtil;

public class ScanResult {

    public final RxBleDevice device;
    public final int rssi;
    public final  ScanRecord scanRecord;
    public final long timestampNanos;
    public final ScanCallbackType callbackType;
    public final ConnectableState connectable;

    /**
     * The argument order differs from the field order: timestamp and callback type come before the
     * record, and connectable comes last.
     */
    public ScanResult(RxBleDevice device, int rssi, long timestampNanos, ScanCallbackType callbackType, ScanRecord scanRecord, ConnectableState connectable) {
        this.device = device;
        this.rssi = rssi;
        this.timestampNanos = timestampNanos;
        this.callbackType = callbackType;
        this.scanRecord = scanRecord;
        this.connectable = connectable;
    }

    public RxBleDevice getDevice() {
        return device;
    }
    public int getRssi() {
        return rssi;
    }
    public ScanRecord getScanRecord() {
        return scanRecord;
    }

    @NonNull
    @Override
    public String toString() {
        // scanRecord must be non-null here, because its bytes are read for the hex dump; a null
        // record makes toString throw.
        return "ScanResult{" +
                "bleDevice=" + device +
                ", rssi=" + rssi +
                ", timestampNanos=" + timestampNanos +
                ", callbackType=" + callbackType +
                ", scanRecord=" + LoggerUtil.bytesToHex(scanRecord.getBytes()) +
                ", isConnectable=" + connectable +
                '}';
    }
}
