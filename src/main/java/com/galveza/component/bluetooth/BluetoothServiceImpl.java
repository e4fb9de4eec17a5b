/*
 * Exported Bluetooth service that reports one sensor reading as a JSON object through a
 * BluetoothCallBack. If the device cached as "bluetoothDevice" is still connected, it shows a
 * progress dialog and subscribes to a notify characteristic. That path hands this service, the
 * device and the requested type to TemperatureCallback, and its state sits in the callBack and
 * progressDialog fields. Otherwise it opens the sensor search screen and decodes the byte array
 * that screen returns.
 */
package com.galveza.component.bluetooth;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.altano.appresource.util.AppResourceUtils;
import com.clj.fastble.data.BleDevice;
import com.galveza.component.bluetooth.utils.BleDeviceCache;
import com.galveza.export.bluetooth.BluetoothCallBack;
import com.galveza.export.bluetooth.BluetoothServiceUtil;
import com.galveza.export.bluetooth.IBluetoothService;
import com.wkjack.rxresultx.RxResultCallback;
import com.wkjack.rxresultx.RxResultInfo;

import java.text.DecimalFormat;

import org.json.JSONObject;

@Route(path = "/bluetooth/api/IBluetoothService")
public class BluetoothServiceImpl implements IBluetoothService {

    public ProgressDialog progressDialog;
    public BluetoothCallBack callBack;

    @Override
    public void init(Context context) {

    }

    /**
     * With a cached device that is connected, this subscribes to notifications directly;
     * otherwise it opens the sensor search and parses the raw bytes it returns.
     */
    @Override
    public void bluetooth(String type, Context context, BluetoothCallBack callback) {
        this.callBack = callback;
        // Null when no device is cached under that key, which sends the call to the search screen.
        BleDevice data = BleDeviceCache.getInstance().devices.get("bluetoothDevice");

        if (data != null && com.clj.fastble.BleManager.getInstance().isConnected(data)) {
            progressDialog = new ProgressDialog(context);
            progressDialog.setTitle(AppResourceUtils.getResourceString(context, StringRes.NOTIFY_DIALOG_TITLE));
            progressDialog.show();
            String uuid_service = "0000fff0-0000-1000-8000-00805f9b34fb";
            String uuid_notify = "0000fff1-0000-1000-8000-00805f9b34fb";
            com.clj.fastble.BleManager.getInstance().notify(data, uuid_service, uuid_notify, new TemperatureCallback(this, data, type));
        } else {
            BluetoothServiceUtil.navigateSensorBluetoothSearch(context, new RxResultCallback() {
                @Override
                public void onResult(RxResultInfo rxResultInfo) {
                    // 结果码
                    if (rxResultInfo.getResultCode() == Activity.RESULT_OK) {
                        // Any other result ends without calling back.
                        try {
                            // Null bytes make bytesToHex return null and split throw, and too few
                            // bytes make an index below throw. Both are caught and logged, so the
                            // callback is never called.
                            byte[] resultByte = rxResultInfo.getData().getByteArrayExtra("content");
                            // 将 byte[] 转 String
                            String hexStr = bytesToHex(resultByte, true);
                            // 开始解析数据
                            String[] strings = hexStr.split(" ");

                            // 温度
                            int temperature = Integer.parseInt(strings[13] + strings[14], 16);
                            // Bytes 13 and 14 form a big-endian value, scaled by 0.02 and then
                            // offset by 273.15. Example: 3a 98 gives 0x3a98 = 15000; 15000 * 0.02
                            // = 300.0, minus 273.15 = 26.85, formatted as "26.85". Every token is
                            // one byte in two hex digits, so at least 15 bytes are needed.
                            double temperatureDou = temperature * 0.02 - 273.15;

                            // 震动
                            int shock = Integer.parseInt(strings[11] + strings[12], 16);
                            // Shock, speed and acceleration come from byte pairs 11–12, 9–10 and
                            // 7–8, each multiplied by 10. For example, 00 2a gives 42, then 420.0,
                            // formatted as "420.00".
                            double shockDou = shock * 10;

                            // 速度
                            int speed = Integer.parseInt(strings[9] + strings[10], 16);
                            double speedDou = speed * 10;

                            // 加速度
                            int acceleration = Integer.parseInt(strings[7] + strings[8], 16);
                            double accelerationDou = acceleration * 10;

                            // Only the field named by type is added; an unrecognized type yields
                            // an empty object that is still passed to the callback.
                            JSONObject temObj = new JSONObject();
                            if ("temperature".equals(type)) {
                                DecimalFormat am = new DecimalFormat("0.00");
                                temObj.put("temperature", am.format(temperatureDou));
                            } else if ("vibration".equals(type)) {
                                DecimalFormat am = new DecimalFormat("0.00");
                                temObj.put("vibration", am.format(shockDou));
                            } else if ("acceleration".equals(type)) {
                                DecimalFormat am = new DecimalFormat("0.00");
                                temObj.put("acceleration", am.format(accelerationDou));
                            } else if ("speed".equals(type)) {
                                DecimalFormat am = new DecimalFormat("0.00");
                                temObj.put("speed", am.format(speedDou));
                            }
                            callback.bluetoothCallBack(temObj);

                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }
            });

        }

    }

    /**
     * Returns null for null or empty input. Masking with 0xFF maps a negative byte into 0–255
     * before formatting, so -1 becomes 255, or "ff". Single digits get a leading zero, so 10
     * becomes "0a".
     */
    public static String bytesToHex(byte[] bytes,boolean isAddBlank) {
        if (bytes == null || bytes.length < 1) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < bytes.length; i++) {
            int v = bytes[i] & 0xFF;
            String hv = Integer.toHexString(v);
            if (hv.length() == 1) {
                sb.append(0);
            }
            sb.append(hv);

            if (isAddBlank) {
                sb.append(" ");
            }
        }

        // trim drops the separator appended after the last byte.
        return sb.toString().trim();
    }


}
