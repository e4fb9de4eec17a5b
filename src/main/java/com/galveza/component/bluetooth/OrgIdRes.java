package com.galveza.component.bluetooth;

import com.galveza.component_bluetooth.R;

/**
 * View ids of the radar, device list and radar marker (R ids of the same names; the merged R of the Bluetooth modules).
 */
public final class OrgIdRes {

    private OrgIdRes() {
    }

    public static final int back_button = R.id.back_button;
    public static final int NAME_TEXT = R.id.name_text;
    public static final int RING_TEXT = R.id.ring_text;
    public static final int ICON = R.id.icon;
    public static final int avatar = R.id.avatar;
    public static final int device_name = R.id.device_name;
    public static final int device_layout = R.id.device_layout;
    public static final int device_list = R.id.device_list;
    public static final int radar_view = R.id.radar_view;
    public static final int radar_view_group = R.id.radar_view_group;
}
