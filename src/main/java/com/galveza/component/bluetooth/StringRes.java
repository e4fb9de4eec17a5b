package com.galveza.component.bluetooth;

import com.galveza.component_bluetooth.R;

/**
 * Strings of the Bluetooth search screens (R ids of the same names; the merged R of the Bluetooth modules).
 */
public final class StringRes {

    private StringRes() {
    }

    public static final int BLUETOOTH_NOT_SUPPORTED = R.string.bluetooth_not_supported;
    public static final int BLUETOOTH_NOT_ENABLED = R.string.bluetooth_not_enabled;
    public static final int NOTIFY_DIALOG_TITLE = R.string.notify_dialog_title;
    public static final int LIST_SHOWN_LABEL = R.string.list_shown_label;
    public static final int LIST_HIDDEN_LABEL = R.string.list_hidden_label;
    public static final int SCAN_DIALOG_TITLE = R.string.scan_dialog_title;
    public static final int SENSOR_SEARCH_TITLE = R.string.sensor_search_title;
}
