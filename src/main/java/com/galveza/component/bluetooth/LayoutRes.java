package com.galveza.component.bluetooth;

import com.galveza.component_bluetooth.R;

/**
 * Layouts of the Bluetooth search activities (R ids of the same names; the merged R of the Bluetooth modules).
 */
public final class LayoutRes {

    private LayoutRes() {
    }

    public static final int ACTIVITY_BLUETOOTH_SEARCH = R.layout.activity_bluetooth_search;
    public static final int ACTIVITY_SENSOR_BLUETOOTH_SEARCH = R.layout.activity_sensor_bluetooth_search;
}
