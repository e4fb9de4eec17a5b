package com.galveza.sdk.zendafen.model;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;

import n.x.a.k0;
import n.x.a.n0;
import app.ble.scan.e;

import p.a.g0.c;

/**
 * Holds the BLE scan state and the per-device connection state, with devices keyed by MAC address.
 * The LinkedHashMaps keep entries in insertion order.
 */
public final class BLEParams {


    private Timer scanTimer;
    private final Map<String, e> scanDeviceMap = new LinkedHashMap<String, e>();
    private final List<e> scanDeviceList = new ArrayList<e>();
    private final Map<String, BLEParams.BLEDeviceParams> deviceParams = new LinkedHashMap<String, BLEParams.BLEDeviceParams>();


    private k0 rxBleClient;

    private c bleScanDisposable;
    private c flowDisposable;

    /**
     * Releases one device's subscriptions and forgets it. An unknown MAC address is a no-op. The
     * device subscription is disposed first, then the state subscription, and only then is the
     * entry removed. Disposing before removal keeps both handles reachable until they are
     * released.
     */
    public final void closeDevice(String macAddress) {
        if (deviceParams.containsKey(macAddress)) {
            BLEParams.BLEDeviceParams params = deviceParams.get(macAddress);
            if (params != null) {
                c disposable = params.getDeviceDisposable();
                if (disposable != null) {
                    disposable.dispose();
                }
            }
            BLEParams.BLEDeviceParams params1 = deviceParams.get(macAddress);
            if (params1 != null) {
                c disposable = params1.getDeviceStateDisposable();
                if (disposable != null) {
                    disposable.dispose();
                }
            }
            BLEParams.BLEDeviceParams params2 = deviceParams.get(macAddress);
            if (params2 != null) {
                params2.getRxBleConnection();
            }
            deviceParams.remove(macAddress);

        }
    }

    public final Timer getScanTimer() {
        return this.scanTimer;
    }

    public final void setScanTimer(Timer scanTimer) {
        this.scanTimer = scanTimer;
    }


    public final Map<String, e> getScanDeviceMap() {
        return scanDeviceMap;
    }

    public final List<e> getScanDeviceList() {
        return scanDeviceList;
    }


    public final Map<String, BLEParams.BLEDeviceParams> getDeviceParams() {
        return this.deviceParams;
    }

    public final k0 getRxBleClient() {
        return this.rxBleClient;
    }

    public final void setRxBleClient(k0 rxBleClient) {
        this.rxBleClient = rxBleClient;
    }

    public final c getBleScanDisposable() {
        return this.bleScanDisposable;
    }

    public final void setBleScanDisposable(c bleScanDisposable) {
        this.bleScanDisposable = bleScanDisposable;
    }

    public final c getFlowDisposable() {
        return this.flowDisposable;
    }

    public final void setFlowDisposable(c flowDisposable) {
        this.flowDisposable = flowDisposable;
    }


    /**
     * Per-device connection plus its two subscriptions. Any of the three may be null before it is
     * set.
     */
    public final static class BLEDeviceParams {

        private n0 rxBleConnection;
        private c deviceStateDisposable;
        private c deviceDisposable;

        public final n0 getRxBleConnection() {
            return this.rxBleConnection;
        }

        public final void setRxBleConnection(n0 rxBleConnection) {
            this.rxBleConnection = rxBleConnection;
        }

        public final c getDeviceStateDisposable() {
            return this.deviceStateDisposable;
        }

        public final void setDeviceStateDisposable(c deviceStateDisposable) {
            this.deviceStateDisposable = deviceStateDisposable;
        }

        public final c getDeviceDisposable() {
            return this.deviceDisposable;
        }

        public final void setDeviceDisposable(c deviceDisposable) {
            this.deviceDisposable = deviceDisposable;
        }
    }

}
