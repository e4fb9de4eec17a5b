package com.galveza.component.bluetooth.common;

import com.clj.fastble.data.BleDevice;

import java.util.ArrayList;
import java.util.List;

/**
 * Who wants to know when the connected sensor drops: SensorConnectCallback tells every listener,
 * in the order they were added, about a passive disconnect.
 */
public class DeviceListenerRegistry {

    public interface OnDeviceDisconnectListener {
        void onDisconnected(BleDevice device);
    }

    public final List<OnDeviceDisconnectListener> listeners = new ArrayList<>();

    public static final class Holder {
        public static final DeviceListenerRegistry INSTANCE = new DeviceListenerRegistry();
    }
}
