/*
 * Reads a single sensor value over Bluetooth LE and returns it as JSON to a callback supplied by
 * the caller. If a stored device is already connected, it subscribes to notifications, writes a
 * five-byte request once notifying is on, and parses the first reply. Otherwise it opens the
 * search screen and parses the byte array that screen returns. Both paths turn bytes 7 to 14 of
 * the packet into acceleration, speed, vibration and temperature, and put only the one named by
 * the type string into the JSON. callBack and sensorType are overwritten by each bluetooth call
 * and read later by the notification callback.
 */
package com.galveza.component_bluetooth;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

import com.altano.appresource.util.ToastUtil;
import com.blankj.utilcode.util.ThreadUtils;
import com.clj.fastble.BleManager;
import com.clj.fastble.callback.BleNotifyCallback;
import com.clj.fastble.callback.BleWriteCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;
import com.galveza.component_bluetooth.cache.BluetoothDataStore;
import com.galveza.export.bluetooth.BluetoothCallBack;
import com.galveza.export.bluetooth.BluetoothServiceUtil;
import com.galveza.export.bluetooth.IBluetoothService;
import com.wkjack.rxresultx.RxResultCallback;
import com.wkjack.rxresultx.RxResultInfo;

import java.text.DecimalFormat;

import org.json.JSONException;
import org.json.JSONObject;

public class BluetoothServiceImpl implements IBluetoothService {
    String sensorType;
    private BluetoothCallBack callBack;

    @Override
    public void init(Context context) {

    }

    /**
     * Shown only on the connected path. It is dismissed when the command write finishes or notify
     * fails, not when data arrives.
     */
    private ProgressDialog progressDialog;

    @Override
    public void bluetooth(final String type, final Context context, final BluetoothCallBack callBack) {
        this.callBack = callBack;
        this.sensorType = type;
        // The device stored under "bluetoothDevice" is used directly only while BleManager reports
        // it connected.
        BleDevice bleDevice = BluetoothDataStore.getInstance().getDevice("bluetoothDevice");
        if (bleDevice != null && BleManager.getInstance().isConnected(bleDevice)) {
            progressDialog = new ProgressDialog(context);
            progressDialog.setTitle("数据获取中...");
            progressDialog.show();
            requestSensorData(bleDevice);
        } else {
            BluetoothServiceUtil.navigateSensorBluetoothSearch(context, new RxResultCallback() {
                @Override
                public void onResult(RxResultInfo result) {
                    if (result.getResultCode() == Activity.RESULT_OK) {
                        try {
                            // The returned intent carries the raw packet under "content". It is
                            // turned into space-separated hex so that each byte becomes one array
                            // element.
                            String string = bytesToHex(result.getData().getByteArrayExtra("content"), true);
                            String[] split = string.split(" ");
                            // Each field is a big-endian pair of bytes. Temperature comes from
                            // bytes 13 and 14, is scaled by 0.02 and then lowered by 273.15: for
                            // example, hex 3a 98 is 15000, giving 300.00 and then 26.85. The other
                            // three multiply their two-byte value by 10, so 00 0c becomes 120.
                            int temperatureIntValue = Integer.parseInt(split[13] + split[14], 16);
                            double temperatureFirstValue = temperatureIntValue * 0.02;
                            double temperatureValue = temperatureFirstValue - 273.15; //单位℃
                            int vibrationIntValue = Integer.parseInt(split[11] + split[12], 16);
                            double vibrationValue = vibrationIntValue * 10;
                            int speedIntValue = Integer.parseInt(split[9] + split[10], 16);
                            double speedValue = speedIntValue * 10;
                            int accelerationIntValue = Integer.parseInt(split[7] + split[8], 16);
                            double accelerationValue = accelerationIntValue * 10;

                            JSONObject jsonObject = new JSONObject();
                            // A type that matches none of the four names leaves the object empty,
                            // and the empty object is still passed to the callback.
                            if ("temperature".equals(type)) {
                                jsonObject.put("temperature", new DecimalFormat("0.00").format(temperatureValue));
                            } else if ("vibration".equals(type)) {
                                jsonObject.put("vibration", new DecimalFormat("0.00").format(vibrationValue));
                            } else if ("acceleration".equals(type)) {
                                jsonObject.put("acceleration", new DecimalFormat("0.00").format(accelerationValue));

                            } else if ("speed".equals(type)) {
                                jsonObject.put("speed", new DecimalFormat("0.00").format(speedValue));
                            }
                            callBack.bluetoothCallBack(jsonObject);
                        } catch (Exception e) {
                            // Any failure while parsing is printed, and the callback is not
                            // called.
                            e.printStackTrace();
                        }
                    }
                }
            });
        }

    }

    /**
     * 字节数组转为十六进制字符串，bMove 为 true 时以空格分隔
     */
    public static String bytesToHex(byte[] bytes, boolean bMove) {
        // Returns null for null or empty input. Each byte is masked with 0xFF to read it as 0 to
        // 255, then padded to two digits: byte -1 gives "ff" and byte 10 gives "0a". trim removes
        // the trailing separator.
        if (bytes == null || bytes.length < 1)
            return null;
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < bytes.length; i++) {
            String hex = Integer.toHexString(bytes[i] & 0xFF);
            if (hex.length() == 1) {
                hex = '0' + hex;
            }
            builder.append(hex);
            if (bMove)
                builder.append(" ");
        }
        return builder.toString().trim();
    }

    private void requestSensorData(final BleDevice bleDevice) {
        // Notification must be on before the request is written, so the write is issued from
        // onNotifySuccess, and the reply then arrives through onCharacteristicChanged.
        BleManager.getInstance().notify(bleDevice, "0000fff0-0000-1000-8000-00805f9b34fb", "0000fff1-0000-1000-8000-00805f9b34fb",
                new BleNotifyCallback() {
                    @Override
                    public void onNotifySuccess() {
                            ThreadUtils.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    byte[] order = new byte[5];
                                    order[0] = -69;
                                    order[1] = 0x00;
                                    order[2] = 0x02;
                                    order[3] = (byte) 0xA1;
                                    order[4] = order[3];
                                    writeCommand(bleDevice, order);
                                }
                            });

                    }

                    @Override
                    public void onNotifyFailure(BleException errorMsg) {
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        ToastUtil.getInstance().showShortToast(errorMsg.getDescription());
                    }

                    @Override
                    public void onCharacteristicChanged(byte[] data) {
                        ThreadUtils.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Notifications are stopped as soon as one packet arrives, so each
                                // request is answered by at most one reply. Packets shorter than
                                // 15 bytes are dropped with no callback, since the parse reads up
                                // to index 14.
                                BleManager.getInstance().stopNotify(bleDevice, "0000fff0-0000-1000-8000-00805f9b34fb", "0000fff1-0000-1000-8000-00805f9b34fb");
                                if (data == null || data.length < 15) {
                                    return;
                                }
                                String bytes = bytesToHex(data, true);
                                String[] split = bytes.split(" ");
                                int temperatureIntValue = Integer.parseInt(split[13] + split[14], 16);
                                double temperatureFirstValue = temperatureIntValue * 0.02;
                                double temperatureValue = temperatureFirstValue - 273.15; //单位℃
                                int vibrationIntValue = Integer.parseInt(split[11] + split[12], 16);
                                double vibrationValue = vibrationIntValue * 10;
                                int speedIntValue = Integer.parseInt(split[9] + split[10], 16);
                                double speedValue = speedIntValue * 10;
                                int accelerationIntValue = Integer.parseInt(split[7] + split[8], 16);
                                double accelerationValue = accelerationIntValue * 10;

                            JSONObject jsonObject = new JSONObject();
                            try {
                                // Reads the sensorType field because this callback runs after the
                                // bluetooth call that set it has returned; an unknown type sends
                                // an empty object.
                                if ("temperature".equals(sensorType)) {
                                    jsonObject.put("temperature", new DecimalFormat("0.00").format(temperatureValue));
                                } else if ("vibration".equals(sensorType)) {
                                    jsonObject.put("vibration", new DecimalFormat("0.00").format(vibrationValue));
                                } else if ("acceleration".equals(sensorType)) {
                                    jsonObject.put("acceleration", new DecimalFormat("0.00").format(accelerationValue));

                                } else if ("speed".equals(sensorType)) {
                                    jsonObject.put("speed", new DecimalFormat("0.00").format(speedValue));
                                }
                                callBack.bluetoothCallBack(jsonObject);
                            } catch (JSONException e) {
                            }

                        }
                    });
                }
        });
    }


    private void writeCommand(BleDevice bleDevice, byte[] order) {
        // Writes the request to the fff2 characteristic. The progress dialog closes on either
        // outcome, and a failure also shows the library's error description as a toast.
        BleManager.getInstance().write(bleDevice, "0000fff0-0000-1000-8000-00805f9b34fb", "0000fff2-0000-1000-8000-00805f9b34fb",
                order, new BleWriteCallback() {
                    @Override
                    public void onWriteSuccess(int current, int total, byte[] justWrite) {
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                    }

                    @Override
                    public void onWriteFailure(BleException errorMsg) {
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        ToastUtil.getInstance().showShortToast(errorMsg.getDescription());
                    }
                });
    }

}
