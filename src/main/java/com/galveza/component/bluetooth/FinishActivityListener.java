package com.galveza.component.bluetooth;

import android.content.DialogInterface;

// This class is a listener that closes the activity when the location dialog is declined
public class FinishActivityListener implements DialogInterface.OnClickListener {

    // A reference to the SensorBluetoothSearchActivity
    public final SensorBluetoothSearchActivity activity;

    // A constructor for the FinishActivityListener that takes a SensorBluetoothSearchActivity as a parameter
    public FinishActivityListener(SensorBluetoothSearchActivity activity) {
        this.activity = activity;
    }

    // A method that is called when the user clicks on the negative button
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The location dialog cannot be cancelled, so declining is the only other way out, and it
        // closes the whole search screen.
        activity.finish();
    }
}
