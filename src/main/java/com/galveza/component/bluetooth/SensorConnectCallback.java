package com.galveza.component.bluetooth;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothGatt;

import com.altano.appresource.util.AppResourceUtils;
import com.altano.appresource.util.ToastUtil;
import com.clj.fastble.BleManager;
import com.clj.fastble.callback.BleGattCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;
import com.galveza.component.bluetooth.common.DeviceListenerRegistry;
import com.galveza.component.bluetooth.utils.BleDeviceCache;

// This class is responsible for handling the callback for a Bluetooth device connection attempt using a sensor.
public class SensorConnectCallback extends BleGattCallback {

     // The activity associated with the Bluetooth device
    public final SensorBluetoothSearchActivity activity;
    /**
     * Drives the loading dialog and the device list of the activity for one connect attempt.
     */
    public SensorConnectCallback(SensorBluetoothSearchActivity activity) {
        this.activity = activity;
    }

    /**
     * This method is called when the connection to the Bluetooth device starts.
     */
    @Override
    public void onStartConnect() {
        // Show the loading dialog
        activity.loadingDialog.show();
    }

    /**
     * This method is called when there is a failure in connecting to the Bluetooth device.
     */
    @Override
    public void onConnectFail(BleDevice bleDevice, BleException exception) {
        // Dismiss the loading dialog
        activity.loadingDialog.dismiss();
        // Show a toast message indicating a failure in connecting to the Bluetooth device
        ToastUtil.getInstance().showShortToast(AppResourceUtils.getResourceString(activity, OrgStringRes.connect_failed));
    }

    /**
     * This method is called when the sensor is successfully connected to the Bluetooth device.
     */
    @Override
    public void onConnectSuccess(BleDevice bleDevice, BluetoothGatt gatt, int status) {
        // Store the Bluetooth device in the cache
        BleDeviceCache.getInstance().devices.clear();
        // The cache is cleared first, so it holds at most one device, under the fixed key
        // "bluetoothDevice". The notify call right after connecting hands control to
        // ConnectCallback.
        BleDeviceCache.getInstance().devices.put("bluetoothDevice", bleDevice);
        
        // Subscribe to notifications on the sensor's characteristic
        BleManager.getInstance().notify(bleDevice,
                "0000fff0-0000-1000-8000-00805f9b34fb",
                "0000fff1-0000-1000-8000-00805f9b34fb",
                new ConnectCallback(activity, bleDevice));
    }

    /**
     * This method is called when the Bluetooth device is disconnected.
     */
    @SuppressLint("NotifyDataSetChanged")
    @Override
    public void onDisConnected(boolean isActiveDisconnected, BleDevice device, BluetoothGatt gatt, int status) {
        // Dismiss the loading dialog
        activity.loadingDialog.dismiss();
        // Update the RecyclerView with the disconnection status
        activity.deviceRecycler.getAdapter().notifyDataSetChanged();
        // If the disconnection was initiated actively, show a toast message indicating that.
        if (isActiveDisconnected) {
            // An active disconnect comes from the app's own disconnect call, so registered
            // listeners are not told.
            ToastUtil.getInstance().showShortToast(AppResourceUtils.getResourceString(activity, OrgStringRes.disconnected_active));
        } else {
            // If the disconnection was passive, show a toast message indicating that.
            ToastUtil.getInstance().showShortToast(AppResourceUtils.getResourceString(activity, OrgStringRes.disconnected_passive));
            // Notify the registered listeners of the disconnection
            DeviceListenerRegistry registry = DeviceListenerRegistry.Holder.INSTANCE;
            // Only passive disconnects reach the listeners, in registration order.
            for (int i = 0; i < registry.listeners.size(); i++) {
                registry.listeners.get(i).onDisconnected(device);
            }
        }
    }
}
