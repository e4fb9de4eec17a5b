/*
 * A process-wide singleton that passes a disconnected BLE device to every registered listener, in
 * the order they sit in the public list. Registration is done by adding to or removing from that
 * list directly.
 */
package com.galveza.component_bluetooth.manager;

import com.clj.fastble.data.BleDevice;

import java.util.ArrayList;
import java.util.List;

/**
 * Tells the listeners, in the order they were added, that a sensor dropped its connection.
 */
public class BluetoothConnectionManager {

    public interface OnDisconnectListener {
        void onDisconnected(BleDevice device);
    }

    private static BluetoothConnectionManager instance;
    /**
     * A plain ArrayList with no locking, so adding, removing and dispatching are safe only from a
     * single thread.
     */
    public final List<OnDisconnectListener> listeners = new ArrayList<>();

    public static synchronized BluetoothConnectionManager getInstance() {
        if (instance == null) {
            instance = new BluetoothConnectionManager();
        }
        return instance;
    }

    public void onDisconnected(BleDevice device) {
        // Iterates over a copy, so a listener that removes itself or adds another during the
        // callback causes no ConcurrentModificationException. A listener added this way is not
        // called until the next disconnect.
        for (OnDisconnectListener listener : new ArrayList<>(listeners)) {
            listener.onDisconnected(device);
        }
    }
}
