package com.galveza.component.bluetooth;

import com.altano.appresource.util.ToastUtil;
import com.clj.fastble.callback.BleWriteCallback;
import com.clj.fastble.exception.BleException;

// This class is responsible for handling the BLE command callback
public class WriteCommandCallback extends BleWriteCallback {
    /**
     * Service whose progressDialog this callback closes.
     */
    public final BluetoothServiceImpl service;

    // Constructor for WriteCommandCallback
    public WriteCommandCallback(BluetoothServiceImpl service) {
        this.service = service;
    }

    // Method to handle the successful completion of a BLE command
    @Override
    public void onWriteSuccess(int code, int i, byte[] data) {
        // Dismiss the progress dialog if it is being displayed
        if (service.progressDialog != null) {
            // A successful write only ends the waiting state. Measurements arrive later through
            // TemperatureCallback.onCharacteristicChanged.
            service.progressDialog.dismiss();
        }
    }

    // Method to handle the failure of a BLE command
    @Override
    public void onWriteFailure(BleException exception) {
        // Dismiss the progress dialog if it is being displayed
        if (service.progressDialog != null) {
            // On failure no reply will arrive, so the dialog is closed and the library's error
            // description is shown.
            service.progressDialog.dismiss();
        }
        // Display a toast message indicating the error
        ToastUtil.getInstance().showShortToast(exception.getDescription());
    }
}
