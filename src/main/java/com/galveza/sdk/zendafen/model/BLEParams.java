/*
 * Holds the BLE state for one client: the RxBleClient, scan results, the scan timer, the scan and
 * flow subscriptions, and a per-device record keyed by MAC address. The getters hand out the live
 * collections, so callers fill and clear them directly. closeDevice is the one method with logic;
 * it disposes a device's subscriptions and then drops its record.
 */
package com.galveza.sdk.zendafen.model;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;

import com.polidea.rxandroidble2.RxBleClient;
import com.polidea.rxandroidble2.RxBleConnection;
import com.polidea.rxandroidble2.scan.ScanResult;

import io.reactivex.disposables.Disposable;

public final class BLEParams {


    private Timer scanTimer;
    /**
     * Scan results keyed by a string, in insertion order, so a repeated key replaces its result
     * but keeps its first position.
     */
    private final Map<String, ScanResult> scanDeviceMap = new LinkedHashMap<String, ScanResult>();
    /**
     * Plain list of scan results; nothing here keeps it in step with scanDeviceMap, so callers
     * must update both.
     */
    private final List<ScanResult> scanDeviceList = new ArrayList<ScanResult>();
    /**
     * Per-device connection state keyed by MAC address, kept in insertion order.
     */
    private final Map<String, BLEParams.BLEDeviceParams> deviceParams = new LinkedHashMap<String, BLEParams.BLEDeviceParams>();


    private RxBleClient rxBleClient;

    private Disposable bleScanDisposable;
    private Disposable flowDisposable;

    /**
     * Does nothing for an address that has no entry; otherwise disposes the device subscription,
     * then the state subscription, and removes the entry, so a later lookup for the same address
     * finds nothing.
     */
    public final void closeDevice(String macAddress) {
        if (deviceParams.containsKey(macAddress)) {
            BLEParams.BLEDeviceParams params = deviceParams.get(macAddress);
            // An entry may be present with a null value, so each step checks for null before using
            // it.
            if (params != null) {
                Disposable disposable = params.getDeviceDisposable();
                if (disposable != null) {
                    disposable.dispose();
                }
            }
            BLEParams.BLEDeviceParams params1 = deviceParams.get(macAddress);
            if (params1 != null) {
                Disposable disposable = params1.getDeviceStateDisposable();
                if (disposable != null) {
                    disposable.dispose();
                }
            }
            BLEParams.BLEDeviceParams params2 = deviceParams.get(macAddress);
            if (params2 != null) {
                params2.getRxBleConnection();
            }
            // The entry is removed even when its value or both disposables are null.
            deviceParams.remove(macAddress);

        }
    }

    public final Timer getScanTimer() {
        return this.scanTimer;
    }

    public final void setScanTimer(Timer scanTimer) {
        this.scanTimer = scanTimer;
    }


    public final Map<String, ScanResult> getScanDeviceMap() {
        return scanDeviceMap;
    }

    public final List<ScanResult> getScanDeviceList() {
        return scanDeviceList;
    }


    public final Map<String, BLEParams.BLEDeviceParams> getDeviceParams() {
        return this.deviceParams;
    }

    public final RxBleClient getRxBleClient() {
        return this.rxBleClient;
    }

    public final void setRxBleClient(RxBleClient rxBleClient) {
        this.rxBleClient = rxBleClient;
    }

    public final Disposable getBleScanDisposable() {
        return this.bleScanDisposable;
    }

    public final void setBleScanDisposable(Disposable bleScanDisposable) {
        this.bleScanDisposable = bleScanDisposable;
    }

    public final Disposable getFlowDisposable() {
        return this.flowDisposable;
    }

    public final void setFlowDisposable(Disposable flowDisposable) {
        this.flowDisposable = flowDisposable;
    }


    /**
     * Connection and subscription handles for one device, all nullable until set.
     */
    public final static class BLEDeviceParams {

        private RxBleConnection rxBleConnection;
        private Disposable deviceStateDisposable;
        private Disposable deviceDisposable;

        public final RxBleConnection getRxBleConnection() {
            return this.rxBleConnection;
        }

        public final void setRxBleConnection(RxBleConnection rxBleConnection) {
            this.rxBleConnection = rxBleConnection;
        }

        public final Disposable getDeviceStateDisposable() {
            return this.deviceStateDisposable;
        }

        public final void setDeviceStateDisposable(Disposable deviceStateDisposable) {
            this.deviceStateDisposable = deviceStateDisposable;
        }

        public final Disposable getDeviceDisposable() {
            return this.deviceDisposable;
        }

        public final void setDeviceDisposable(Disposable deviceDisposable) {
            this.deviceDisposable = deviceDisposable;
        }
    }

}
