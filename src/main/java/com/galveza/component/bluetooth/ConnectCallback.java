package com.galveza.component.bluetooth;

import android.app.Activity;
import android.content.Intent;

import com.clj.fastble.BleManager;
import com.clj.fastble.callback.BleNotifyCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;

// This class is responsible for handling BLE notification callbacks
public class ConnectCallback extends BleNotifyCallback {
    // Reference to the calling activity
    public final SensorBluetoothSearchActivity activity;
    // Reference to the BLE device being connected to
    public final BleDevice device;

    // Constructor for ConnectCallback
    public ConnectCallback(SensorBluetoothSearchActivity activity, BleDevice device) {
        // The activity whose loadingDialog this callback closes and which it finishes with the
        // result.
        this.activity = activity;
        this.device = device;
    }

    // Method to handle failure in case of error
    @Override
    public void onNotifyFailure(BleException exception) {
        // A failed subscription only closes the dialog. The activity stays open and no command is
        // sent.
        if (activity.loadingDialog != null) {
            activity.loadingDialog.dismiss();
        }
    }

    // Method to handle the notification from the device
    @Override
    public void onCharacteristicChanged(byte[] data) {
        // Running the operation on the UI thread
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Stop listening for notifications
                BleManager.getInstance().stopNotify(device,
                        "0000fff0-0000-1000-8000-00805f9b34fb",
                        "0000fff1-0000-1000-8000-00805f9b34fb");

                // Setting the data received as the result and closing the activity
                Intent intent = new Intent();
                // The first notification ends the flow. The subscription is stopped and the raw
                // bytes are returned undecoded under "content".
                intent.putExtra("content", data);
                activity.setResult(Activity.RESULT_OK, intent);
                // Finishing here returns RESULT_OK to the caller; any later notifications are
                // ignored.
                activity.finish();
            }
        });
    }

    // Once notifications are enabled, send the command to the device
    @Override
    public void onNotifySuccess() {
        // The write waits for notifySuccess, because the reply arrives on fff1 and would be missed
        // without the subscription.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The command to send to the device
                byte[] temperature = new byte[5];
                // Same five-byte command as TemperatureCallback; keep the two in step.
                temperature[0] = (byte) 0xBB;
                temperature[1] = (byte) 0x00;
                temperature[2] = (byte) 0x02;
                temperature[3] = (byte) 0xA1;
                temperature[4] = temperature[3];

                // Sending the command to the device
                BleManager.getInstance().write(device,
                        "0000fff0-0000-1000-8000-00805f9b34fb",
                        "0000fff2-0000-1000-8000-00805f9b34fb",
                        temperature,
                        new SensorWriteCommandCallback(activity));
            }
        });
    }
}
