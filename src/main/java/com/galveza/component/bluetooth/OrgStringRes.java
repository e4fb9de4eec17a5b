package com.galveza.component.bluetooth;

import com.galveza.component_bluetooth.R;

/**
 * Strings of the scan and connect callbacks (R ids of the same names; the merged R of the Bluetooth modules).
 */
public final class OrgStringRes {

    private OrgStringRes() {
    }

    public static final int bluetooth_not_enabled = R.string.bluetooth_not_enabled;
    public static final int cancel = R.string.cancel;
    public static final int connect_failed = R.string.connect_failed;
    public static final int disconnected_active = R.string.disconnected_active;
    public static final int disconnected_passive = R.string.disconnected_passive;
    public static final int go_to_settings = R.string.go_to_settings;
    public static final int location_dialog_message = R.string.location_dialog_message;
    public static final int location_dialog_title = R.string.location_dialog_title;
    public static final int start_scan = R.string.start_scan;
    public static final int stop_scan = R.string.stop_scan;
}
