/*
 * Starts or stops a BLE scan depending on the search button's current label, which ScanCallback
 * switches between the start and stop strings, so the label serves as the scanning state. Starting
 * needs Bluetooth on, the fine location permission granted and, from Android 6.0, the GPS provider
 * enabled. When a condition is missing, the click ends with a toast, a location dialog or a
 * permission request instead of a scan. A label that matches neither string does nothing.
 */
package com.galveza.component.bluetooth;

import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Build;
import android.view.View;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.altano.appresource.util.AppResourceUtils;
import com.altano.appresource.util.ToastUtil;
import com.clj.fastble.BleManager;
import com.clj.fastble.scan.BleScanRuleConfig;

import java.util.ArrayList;
import java.util.List;

// This class is responsible for handling the click event on the search button
public class SearchButtonClickListener implements View.OnClickListener {
    public final SensorBluetoothSearchActivity activity;

    // Constructor for SearchButtonClickListener
    public SearchButtonClickListener(SensorBluetoothSearchActivity activateActivity) {
        this.activity = activateActivity;
    }

    // Method to handle the click event on the search button
    @Override
    public void onClick(View view) {
        // The label is compared against the localized string, so it must match the resource text
        // exactly.
        if (AppResourceUtils.getResourceString(activity, com.galveza.component.bluetooth.OrgStringRes.start_scan).equals(activity.searchButton.getText().toString())) {
            if (!BluetoothAdapter.getDefaultAdapter().isEnabled()) {
                ToastUtil.getInstance().showShortToast(AppResourceUtils.getResourceString(activity, com.galveza.component.bluetooth.OrgStringRes.bluetooth_not_enabled));
            } else {
                // The loop handles any list of permissions, but only the location permission leads
                // to a scan.
                String[] permissions = {"android.permission.ACCESS_FINE_LOCATION"};
                List<String> deniedPermissions = new ArrayList<>();
                for (String permission : permissions) {
                    if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
                        if (permission.equals("android.permission.ACCESS_FINE_LOCATION")) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                LocationManager locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
                                // A missing location service counts as location being off.
                                if (locationManager == null || !locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                                    // Location is off: ask the user to enable it before scanning
                                    new AlertDialog.Builder(activity)
                                            .setTitle(com.galveza.component.bluetooth.OrgStringRes.location_dialog_title)
                                            .setMessage(com.galveza.component.bluetooth.OrgStringRes.location_dialog_message)
                                            .setNegativeButton(com.galveza.component.bluetooth.OrgStringRes.cancel, new FinishActivityListener(activity))
                                            .setPositiveButton(com.galveza.component.bluetooth.OrgStringRes.go_to_settings, new OpenLocationSettingsListener(activity))
                                            .setCancelable(false)
                                            .show();
                                    // Skips the scan; the dialog's cancel button finishes the
                                    // activity, and its other button opens location settings with
                                    // request code 1.
                                    continue;
                                }
                            }
                            // Scans stop by themselves after 10000 ms, that is 10 seconds, and
                            // found devices are not connected automatically.
                            BleScanRuleConfig scanRuleConfig = new BleScanRuleConfig.Builder()
                                    .setAutoConnect(false)
                                    .setScanTimeOut(10000L)
                                    .build();
                            // The rule must be installed before scan is called so that the timeout
                            // applies to this scan.
                            BleManager.getInstance().initScanRule(scanRuleConfig);
                            BleManager.getInstance().scan(new ScanCallback(activity));
                        }
                    } else {
                        deniedPermissions.add(permission);
                    }
                }
                if (!deniedPermissions.isEmpty()) {
                    // Asks for the denied permissions with request code 2; no scan starts from
                    // this click.
                    ActivityCompat.requestPermissions(activity, deniedPermissions.toArray(new String[deniedPermissions.size()]), 2);
                }
            }
        } else if (AppResourceUtils.getResourceString(activity, com.galveza.component.bluetooth.OrgStringRes.stop_scan).equals(activity.searchButton.getText().toString())) {
            // The stop label only appears after ScanCallback.onScanStarted, so this branch runs
            // while a scan is active.
            BleManager.getInstance().cancelScan();
        }
    }
}
