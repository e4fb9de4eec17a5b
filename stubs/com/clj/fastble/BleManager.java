// Stand-in for FastBle's BleManager (com.clj.fastble), which no registry serves. It drives the
// platform Bluetooth LE API: scanning with BluetoothLeScanner, connecting with BluetoothGatt (with
// the configured retries and time-outs), enabling notifications through the client configuration
// descriptor and writing characteristics in 20-byte packets. Every callback runs on the main thread.
package com.clj.fastble;

import android.annotation.SuppressLint;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.clj.fastble.callback.BleGattCallback;
import com.clj.fastble.callback.BleNotifyCallback;
import com.clj.fastble.callback.BleScanCallback;
import com.clj.fastble.callback.BleWriteCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;
import com.clj.fastble.scan.BleScanRuleConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Keeps one Connection per device key, each a BluetoothGattCallback whose platform callbacks are
 * posted to the main thread. Connection-state and service-discovery callbacks are dropped once
 * that Connection is no longer the one mapped for its key, or once its gatt has been replaced. A
 * connect only counts as successful after service discovery. Each connection has a single
 * operation time-out: starting a notify, or the next write packet, first cancels the time-out of
 * whatever operation is still pending.
 */
@SuppressLint("MissingPermission")
public class BleManager {

    private static final String TAG = "FastBle";
    private static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    private static final int PACKET_SIZE = 20;
    private static final BleManager INSTANCE = new BleManager();

    private final Handler main = new Handler(Looper.getMainLooper());
    private final Map<String, Connection> connections = new HashMap<>();
    private Application context;
    private BluetoothAdapter adapter;
    private BleScanRuleConfig scanRule = new BleScanRuleConfig.Builder().build();
    private boolean logEnabled;
    private int reConnectCount;
    private long reConnectInterval;
    private long connectOverTime = 10000;
    private int operateTimeout = 5000;

    private ScanCallback platformScan;
    private BleScanCallback scanCallback;
    private final Map<String, BleDevice> scanned = new LinkedHashMap<>();
    private final Runnable scanTimeout = this::cancelScan;

    public static BleManager getInstance() {
        return INSTANCE;
    }

    public void init(Application app) {
        context = app;
        BluetoothManager manager = (BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE);
        adapter = manager == null ? null : manager.getAdapter();
    }

    public BleManager enableLog(boolean enable) {
        logEnabled = enable;
        return this;
    }

    public BleManager setReConnectCount(int count, long intervalMillis) {
        reConnectCount = Math.max(count, 0);
        reConnectInterval = Math.max(intervalMillis, 0);
        return this;
    }

    public BleManager setConnectOverTime(long millis) {
        connectOverTime = millis <= 0 ? 100 : millis;
        return this;
    }

    public BleManager setOperateTimeout(int millis) {
        operateTimeout = millis;
        return this;
    }

    public void initScanRule(BleScanRuleConfig config) {
        scanRule = config;
    }

    private boolean isBlueEnable() {
        return adapter != null && adapter.isEnabled();
    }

    public void scan(BleScanCallback callback) {
        BluetoothLeScanner scanner = isBlueEnable() ? adapter.getBluetoothLeScanner() : null;
        if (scanner == null || platformScan != null) {
            log("scan not started: Bluetooth off or a scan is running");
            callback.onScanStarted(false);
            return;
        }
        scanned.clear();
        scanCallback = callback;
        platformScan = new ScanCallback() {
            @Override
            public void onScanResult(int callbackType, ScanResult result) {
                BleDevice device = new BleDevice(result.getDevice(), result.getRssi());
                main.post(() -> onScanned(device));
            }

            @Override
            public void onScanFailed(int errorCode) {
                log("scan failed: " + errorCode);
                main.post(BleManager.this::cancelScan);
            }
        };
        scanner.startScan(platformScan);
        callback.onScanStarted(true);
        // Of the scan rule, only this time-out is read here, plus the auto-connect flag when
        // connecting. Every advertisement is reported, unlike FastBle, which also keeps only the
        // devices that match the rule's service UUIDs, names or MAC addresses.
        if (scanRule.getScanTimeOut() > 0) {
            main.postDelayed(scanTimeout, scanRule.getScanTimeOut());
        }
    }

    private void onScanned(BleDevice device) {
        BleScanCallback callback = scanCallback;
        if (callback == null) {
            return;
        }
        callback.onLeScan(device);
        if (!scanned.containsKey(device.getKey())) {
            scanned.put(device.getKey(), device);
            callback.onScanning(device);
        }
    }

    /** Stops a running scan and reports its devices through onScanFinished. */
    public void cancelScan() {
        main.removeCallbacks(scanTimeout);
        if (platformScan == null) {
            return;
        }
        BluetoothLeScanner scanner = adapter == null ? null : adapter.getBluetoothLeScanner();
        if (scanner != null && adapter.isEnabled()) {
            scanner.stopScan(platformScan);
        }
        platformScan = null;
        BleScanCallback callback = scanCallback;
        scanCallback = null;
        callback.onScanFinished(new ArrayList<>(scanned.values()));
    }

    public BluetoothGatt connect(BleDevice device, BleGattCallback callback) {
        callback.onStartConnect();
        if (!isBlueEnable()) {
            callback.onConnectFail(device, new BleException(BleException.ERROR_CODE_OTHER, "Bluetooth not enable!"));
            return null;
        }
        Connection old = connections.remove(device.getKey());
        if (old != null) {
            old.close();
        }
        Connection connection = new Connection(device, callback);
        connections.put(device.getKey(), connection);
        connection.connect();
        return connection.gatt;
    }

    public boolean isConnected(BleDevice device) {
        Connection connection = device == null ? null : connections.get(device.getKey());
        return connection != null && connection.connected;
    }

    public void disconnect(BleDevice device) {
        Connection connection = connections.get(device.getKey());
        if (connection == null) {
            return;
        }
        if (connection.connected) {
            connection.activeDisconnect = true;
            connection.gatt.disconnect();
        } else {
            connections.remove(device.getKey());
            connection.close();
        }
    }

    public void notify(BleDevice device, String serviceUuid, String characteristicUuid, BleNotifyCallback callback) {
        Connection connection = connections.get(device.getKey());
        BluetoothGattCharacteristic characteristic = connection == null ? null : connection.find(serviceUuid, characteristicUuid);
        if (characteristic == null) {
            callback.onNotifyFailure(new BleException(BleException.ERROR_CODE_OTHER, "This device not connect or characteristic not found!"));
            return;
        }
        int properties = characteristic.getProperties();
        if ((properties & (BluetoothGattCharacteristic.PROPERTY_NOTIFY | BluetoothGattCharacteristic.PROPERTY_INDICATE)) == 0) {
            callback.onNotifyFailure(new BleException(BleException.ERROR_CODE_OTHER, "this characteristic not support notify!"));
            return;
        }
        connection.notifyCallbacks.put(characteristic.getUuid(), callback);
        if (!connection.gatt.setCharacteristicNotification(characteristic, true)) {
            connection.notifyCallbacks.remove(characteristic.getUuid());
            callback.onNotifyFailure(new BleException(BleException.ERROR_CODE_OTHER, "gatt setCharacteristicNotification fail"));
            return;
        }
        BluetoothGattDescriptor descriptor = characteristic.getDescriptor(CLIENT_CONFIG);
        // A characteristic without a client configuration descriptor is reported here as a notify
        // success. FastBle instead fails such a request with a "descriptor equals null" error.
        if (descriptor == null) {
            callback.onNotifySuccess();
            return;
        }
        descriptor.setValue((properties & BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0
                ? BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE : BluetoothGattDescriptor.ENABLE_INDICATION_VALUE);
        connection.startOperation(() -> callback.onNotifyFailure(
                new BleException(BleException.ERROR_CODE_TIMEOUT, "Timeout Exception Occurred!")));
        connection.pendingNotify = callback;
        if (!connection.gatt.writeDescriptor(descriptor)) {
            connection.endOperation();
            connection.pendingNotify = null;
            callback.onNotifyFailure(new BleException(BleException.ERROR_CODE_OTHER, "gatt writeDescriptor fail"));
        }
    }

    /** Turns notifications off; false when the device is not connected or the request fails. */
    public boolean stopNotify(BleDevice device, String serviceUuid, String characteristicUuid) {
        Connection connection = connections.get(device.getKey());
        BluetoothGattCharacteristic characteristic = connection == null ? null : connection.find(serviceUuid, characteristicUuid);
        if (characteristic == null) {
            return false;
        }
        connection.notifyCallbacks.remove(characteristic.getUuid());
        boolean ok = connection.gatt.setCharacteristicNotification(characteristic, false);
        BluetoothGattDescriptor descriptor = characteristic.getDescriptor(CLIENT_CONFIG);
        if (ok && descriptor != null) {
            descriptor.setValue(BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
            ok = connection.gatt.writeDescriptor(descriptor);
        }
        return ok;
    }

    public void write(BleDevice device, String serviceUuid, String characteristicUuid, byte[] data, BleWriteCallback callback) {
        Connection connection = connections.get(device.getKey());
        BluetoothGattCharacteristic characteristic = connection == null ? null : connection.find(serviceUuid, characteristicUuid);
        if (characteristic == null) {
            callback.onWriteFailure(new BleException(BleException.ERROR_CODE_OTHER, "This device not connect or characteristic not found!"));
            return;
        }
        if (data == null || data.length == 0) {
            callback.onWriteFailure(new BleException(BleException.ERROR_CODE_OTHER, "the data to be written is empty"));
            return;
        }
        connection.writeCallback = callback;
        connection.writeCharacteristic = characteristic;
        connection.writeData = data;
        connection.writePacket = 0;
        connection.writeNextPacket();
    }

    private void log(String message) {
        if (logEnabled) {
            Log.i(TAG, message);
        }
    }

    /** One device's GATT link; its platform callbacks are moved to the main thread. */
    private final class Connection extends BluetoothGattCallback {
        final BleDevice device;
        final BleGattCallback callback;
        final Map<UUID, BleNotifyCallback> notifyCallbacks = new HashMap<>();
        BluetoothGatt gatt;
        boolean connected;
        boolean activeDisconnect;
        int retries;
        Runnable operationTimeout;
        BleNotifyCallback pendingNotify;
        BleWriteCallback writeCallback;
        BluetoothGattCharacteristic writeCharacteristic;
        byte[] writeData;
        int writePacket;
        private final Runnable connectTimeout = () -> onConnectFailed(new BleException(
                BleException.ERROR_CODE_TIMEOUT, "Timeout Exception Occurred!"));

        Connection(BleDevice device, BleGattCallback callback) {
            this.device = device;
            this.callback = callback;
        }

        void connect() {
            BluetoothDevice remote = device.getDevice();
            gatt = remote.connectGatt(context, scanRule.isAutoConnect(), this, BluetoothDevice.TRANSPORT_LE);
            main.postDelayed(connectTimeout, connectOverTime);
        }

        void close() {
            main.removeCallbacks(connectTimeout);
            endOperation();
            if (gatt != null) {
                gatt.close();
            }
        }

        void onConnectFailed(BleException exception) {
            if (connections.get(device.getKey()) != this) {
                return;
            }
            close();
            if (retries < reConnectCount) {
                retries++;
                log("reconnect " + retries + " of " + reConnectCount + " after " + exception.getDescription());
                main.postDelayed(() -> {
                    if (connections.get(device.getKey()) == this) {
                        connect();
                    }
                }, reConnectInterval);
            } else {
                connections.remove(device.getKey());
                callback.onConnectFail(device, exception);
            }
        }

        BluetoothGattCharacteristic find(String serviceUuid, String characteristicUuid) {
            if (!connected) {
                return null;
            }
            BluetoothGattService service = gatt.getService(UUID.fromString(serviceUuid));
            return service == null ? null : service.getCharacteristic(UUID.fromString(characteristicUuid));
        }

        void startOperation(Runnable onTimeout) {
            endOperation();
            operationTimeout = () -> {
                operationTimeout = null;
                pendingNotify = null;
                writeCallback = null;
                onTimeout.run();
            };
            main.postDelayed(operationTimeout, operateTimeout);
        }

        void endOperation() {
            if (operationTimeout != null) {
                main.removeCallbacks(operationTimeout);
                operationTimeout = null;
            }
        }

        void writeNextPacket() {
            BleWriteCallback target = writeCallback;
            int total = (writeData.length + PACKET_SIZE - 1) / PACKET_SIZE;
            int from = writePacket * PACKET_SIZE;
            byte[] packet = Arrays.copyOfRange(writeData, from, Math.min(from + PACKET_SIZE, writeData.length));
            startOperation(() -> target.onWriteFailure(
                    new BleException(BleException.ERROR_CODE_TIMEOUT, "Timeout Exception Occurred!")));
            writeCharacteristic.setValue(packet);
            if (!gatt.writeCharacteristic(writeCharacteristic)) {
                endOperation();
                writeCallback = null;
                target.onWriteFailure(new BleException(BleException.ERROR_CODE_OTHER,
                        "gatt writeCharacteristic fail, packet " + (writePacket + 1) + " of " + total));
            }
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            main.post(() -> {
                if (connections.get(device.getKey()) != this || g != gatt) {
                    return;
                }
                if (newState == BluetoothProfile.STATE_CONNECTED && !connected) {
                    if (!gatt.discoverServices()) {
                        onConnectFailed(new BleException(BleException.ERROR_CODE_OTHER, "GATT discover services exception occurred!"));
                    }
                } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                    if (connected) {
                        connections.remove(device.getKey());
                        close();
                        callback.onDisConnected(activeDisconnect, device, gatt, status);
                    } else {
                        onConnectFailed(new BleException(BleException.ERROR_CODE_GATT, "Gatt Exception Occurred! status=" + status));
                    }
                }
            });
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            main.post(() -> {
                if (connections.get(device.getKey()) != this || g != gatt || connected) {
                    return;
                }
                if (status == BluetoothGatt.GATT_SUCCESS) {
                    main.removeCallbacks(connectTimeout);
                    connected = true;
                    callback.onConnectSuccess(device, gatt, status);
                } else {
                    onConnectFailed(new BleException(BleException.ERROR_CODE_GATT, "GATT discover services exception occurred! status=" + status));
                }
            });
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
            main.post(() -> {
                BleNotifyCallback target = pendingNotify;
                if (target == null) {
                    return;
                }
                pendingNotify = null;
                endOperation();
                if (status == BluetoothGatt.GATT_SUCCESS) {
                    target.onNotifySuccess();
                } else {
                    notifyCallbacks.remove(descriptor.getCharacteristic().getUuid());
                    target.onNotifyFailure(new BleException(BleException.ERROR_CODE_GATT, "Gatt Exception Occurred! status=" + status));
                }
            });
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic characteristic, int status) {
            main.post(() -> {
                BleWriteCallback target = writeCallback;
                if (target == null) {
                    return;
                }
                endOperation();
                int total = (writeData.length + PACKET_SIZE - 1) / PACKET_SIZE;
                if (status != BluetoothGatt.GATT_SUCCESS) {
                    writeCallback = null;
                    target.onWriteFailure(new BleException(BleException.ERROR_CODE_GATT, "Gatt Exception Occurred! status=" + status));
                    return;
                }
                int from = writePacket * PACKET_SIZE;
                byte[] justWrite = Arrays.copyOfRange(writeData, from, Math.min(from + PACKET_SIZE, writeData.length));
                writePacket++;
                if (writePacket >= total) {
                    writeCallback = null;
                }
                target.onWriteSuccess(writePacket, total, justWrite);
                if (writePacket < total && writeCallback == target) {
                    writeNextPacket();
                }
            });
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic characteristic, byte[] value) {
            byte[] data = value.clone();
            main.post(() -> {
                BleNotifyCallback target = notifyCallbacks.get(characteristic.getUuid());
                if (target != null) {
                    target.onCharacteristicChanged(data);
                }
            });
        }

        @Override
        @SuppressWarnings("deprecation")
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic characteristic) {
            // Before API 33 the platform calls only this form.
            byte[] value = characteristic.getValue();
            onCharacteristicChanged(g, characteristic, value == null ? new byte[0] : value);
        }
    }
}
