package com.galveza.component.bluetooth;

import com.clj.fastble.BleManager;
import com.clj.fastble.callback.BleNotifyCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;

import java.text.DecimalFormat;

import com.blankj.utilcode.util.ThreadUtils;

import org.json.JSONException;
import org.json.JSONObject;

// Handles notifications from the sensor and reports the decoded values to the service's callback
public class TemperatureCallback extends BleNotifyCallback {
    /**
     * Service whose progressDialog and callBack this callback uses; it is never replaced after
     * construction.
     */
    public final BluetoothServiceImpl bluetoothService;
    public final BleDevice device;
    /** The value asked for: "temperature", "vibration", "acceleration" or "speed". */
    public final String type;

    // Constructor for TemperatureCallback
    public TemperatureCallback(BluetoothServiceImpl bluetoothService, BleDevice device, String type) {
        this.bluetoothService = bluetoothService;
        this.device = device;
        this.type = type;
    }

    // Method to handle failure in case of error
    @Override
    public void onNotifyFailure(BleException exception) {
        // A failed subscription only closes the dialog: no command is written and the service
        // callback is not called.
        if (bluetoothService.progressDialog != null) {
            bluetoothService.progressDialog.dismiss();
        }
    }

    // Method to handle incoming notifications from the BLE device
    @Override
    public void onCharacteristicChanged(byte[] data) {
        // Only the first notification is used, because the subscription is stopped before the
        // packet is parsed.
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Unsubscribe from the notifications after receiving the data
                BleManager.getInstance().stopNotify(device,
                        "0000fff0-0000-1000-8000-00805f9b34fb",
                        "0000fff1-0000-1000-8000-00805f9b34fb");

                // Convert the received data to hexadecimal format
                String material = BluetoothServiceImpl.bytesToHex(data, true);
                // Needs at least 15 tokens (indices 0 to 14), one per byte; a shorter packet
                // throws inside run(). Each field is two bytes, high byte first. Example
                // temperature bytes 13-14 = 3A 98 = 15000 gives 15000 * 0.02 - 273.15 = 26.85.
                String[] split = material.split(" ");

                // Calculate the temperature, vibration, speed, and acceleration based on the received data
                double temperature = (double) Integer.parseInt(split[13] + split[14], 16) * 0.02 - 273.15;
                // The other fields are raw counts times 10, e.g. 00 2A = 42 gives 420.0. Two bytes
                // cap any field at 65535, so parseInt cannot overflow.
                double vibration = (double) Integer.parseInt(split[11] + split[12], 16) * 10;
                double speed = (double) Integer.parseInt(split[9] + split[10], 16) * 10;
                double acceleration = (double) Integer.parseInt(split[7] + split[8], 16) * 10;

                // Create a JSON object to hold the temperature, vibration, speed, and acceleration values
                JSONObject jsonObject = new JSONObject();
                try {
                    // Only the asked value is put; an unknown type gives an empty object
                    if ("temperature".equals(type)) {
                        DecimalFormat df = new DecimalFormat("0.00");//定义格式
                        jsonObject.put("temperature", df.format(temperature));
                    } else if ("vibration".equals(type)) {
                        DecimalFormat df = new DecimalFormat("0.00");//定义格式
                        jsonObject.put("vibration", df.format(vibration));
                    } else if ("acceleration".equals(type)) {
                        DecimalFormat df = new DecimalFormat("0.00");//定义格式
                        jsonObject.put("acceleration", df.format(acceleration));
                    } else if ("speed".equals(type)) {
                        DecimalFormat df = new DecimalFormat("0.00");//定义格式
                        jsonObject.put("speed", df.format(speed));
                    }

                    // Hand the values to the service's callback
                    bluetoothService.callBack.bluetoothCallBack(jsonObject);
                } catch (JSONException e) {
                    // Do nothing
                }
            }
        });

    }

    // Once notifications are enabled, send the command to the BLE device
    @Override
    public void onNotifySuccess() {
        // The command is written only after the subscription succeeds, because the reply comes
        // back on fff1 as a notification.
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Define the command bytes
                byte[] temperature = new byte[5];
                // Same five-byte command as ConnectCallback; change both together.
                temperature[0] = (byte) 0xBB;
                temperature[1] = (byte) 0x00;
                temperature[2] = (byte) 0x02;
                temperature[3] = (byte) 0xA1;
                temperature[4] = temperature[3];

                // Write the command to the BLE device
                BleManager.getInstance().write(device,
                        "0000fff0-0000-1000-8000-00805f9b34fb",
                        "0000fff2-0000-1000-8000-00805f9b34fb",
                        temperature,
                        new WriteCommandCallback(bluetoothService));
            }
        });
    }
}
