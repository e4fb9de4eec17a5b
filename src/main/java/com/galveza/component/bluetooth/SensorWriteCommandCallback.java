package com.galveza.component.bluetooth;

import com.altano.appresource.util.ToastUtil;
import com.clj.fastble.callback.BleWriteCallback;
import com.clj.fastble.exception.BleException;

/**
 * This is a class that handles the callback for writing commands to a Bluetooth device.
 */
public class SensorWriteCommandCallback extends BleWriteCallback {

    // The activity associated with the Bluetooth device
    public final SensorBluetoothSearchActivity activity;

    /**
     * The activity whose loadingDialog is closed when the write finishes.
     */
    public SensorWriteCommandCallback(SensorBluetoothSearchActivity activity) {
        this.activity = activity;
    }

    /**
     * This method is called when the command is successfully written to the Bluetooth device.
     */
    @Override
    public void onWriteSuccess(int code, int i, byte[] data) {
        // Dismiss the loading dialog
        if (activity.loadingDialog != null) {
            // A successful write only ends the loading state. The data comes back through
            // ConnectCallback.onCharacteristicChanged.
            activity.loadingDialog.dismiss();
        }
    }

    /**
     * This method is called when there is a failure in writing the command to the Bluetooth device.
     */
    @Override
    public void onWriteFailure(BleException exception) {
        // Dismiss the loading dialog
        if (activity.loadingDialog != null) {
            // On failure the activity stays open, so the user can retry, and the library's
            // description is shown.
            activity.loadingDialog.dismiss();
        }
        // Show a toast message with the error message
        ToastUtil.getInstance().showShortToast(exception.getDescription());
    }
}
