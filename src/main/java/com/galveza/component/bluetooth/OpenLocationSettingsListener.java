package com.galveza.component.bluetooth;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

// This class is responsible for opening the location settings
public class OpenLocationSettingsListener implements DialogInterface.OnClickListener {

    // Reference to the SensorBluetoothSearchActivity
    public final SensorBluetoothSearchActivity activity;

    // Constructor to initialize the activity reference
    public OpenLocationSettingsListener(SensorBluetoothSearchActivity activity) {
        // Opens system location settings with request code 1. The dialog closes, and scanning does
        // not resume on its own.
        this.activity = activity;
    }

    // Method to handle when the positive button is clicked
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Create an intent to launch the location source settings
        Intent enableLocationIntent = new Intent(
                Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        // Start the activity with a request code of 1
        activity.startActivityForResult(enableLocationIntent, 1);
    }
}
