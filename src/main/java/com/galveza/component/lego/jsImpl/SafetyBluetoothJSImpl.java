/*
 * Passes the payload's "device_type" to the bluetooth service when one can be obtained, and sends
 * the device that service reports back to JS as a JSONObject. When the service is null or setup
 * throws, the user sees a toast and JS receives an empty object instead.
 */
package com.galveza.component.lego.jsImpl;

import android.content.Context;

import com.altano.appresource.R;
import com.altano.appresource.util.ToastUtil;
import com.galveza.component.lego.core.JsTemplateAbsImpl;
import com.galveza.export.bluetooth.BluetoothServiceUtil;
import com.galveza.export.bluetooth.IBluetoothService;

import org.json.JSONObject;

/**
 * 蓝牙设备
 */
public class SafetyBluetoothJSImpl extends JsTemplateAbsImpl {
    public static void execute(Context context, JSONObject data, Object callback) {
        try {
            IBluetoothService bluetoothService = BluetoothServiceUtil.getBluetoothService();
            if (bluetoothService != null) {
                // The lambda runs when the service reports, outside this try block, so exceptions
                // thrown inside it are not caught here.
                bluetoothService.bluetooth(data.optString("device_type"), context, basicDevice -> callBack2JS(callback, (JSONObject) basicDevice));
            } else {
                ToastUtil.getInstance().showShortToast(R.string.qy_resource_unfound_bluetooth_plugin);
                callBack2JS(callback, new JSONObject());
            }
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.getInstance().showShortToast(R.string.qy_resource_unfound_bluetooth_plugin);
            callBack2JS(callback, new JSONObject());
        }
    }

    @Override
    public void jsToNative() {
        // Delegates to the static execute so the same logic can also be called without an
        // instance.
        execute(context, data, callBack);
    }

    @Override
    public String getJSName() {
        return "getDeviceMes";
    }

}
