package com.galveza.component.bluetooth;

import com.galveza.component_bluetooth.R;

/**
 * Layouts of the radar, device list and radar marker (R ids of the same names; the merged R of the Bluetooth modules).
 */
public final class OrgLayoutRes {

    private OrgLayoutRes() {
    }

    public static final int CIRCLE_VIEW = R.layout.circle_view;
    public static final int fragment_radar = R.layout.fragment_radar;
    public static final int fragment_radar_device_list = R.layout.fragment_radar_device_list;
    public static final int item_radar_device = R.layout.item_radar_device;
    public static final int item_sensor_device = R.layout.item_sensor_device;
}
