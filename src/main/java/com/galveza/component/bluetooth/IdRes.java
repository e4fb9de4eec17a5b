package com.galveza.component.bluetooth;

import com.galveza.component_bluetooth.R;

/**
 * View ids of the Bluetooth search screens. The sensor search shares its layouts with the older copy in
 * component_bluetooth, so those fields take the ids that copy names.
 */
public final class IdRes {

    private IdRes() {
    }

    public static final int FRAGMENT_CONTAINER = R.id.fragment_container;
    public static final int TOGGLE_VIEW = R.id.toggle_view;
    public static final int TOGGLE_ICON = R.id.toggle_icon;
    public static final int TOGGLE_TEXT = R.id.toggle_text;
    public static final int DEVICE_LIST = R.id.recycler_view;
    public static final int SEARCH_BUTTON = R.id.refresh_text;
    public static final int ITEM_NAME = R.id.device_name;
    public static final int ITEM_VIEW = R.id.item_layout;
    public static final int ITEM_ADDRESS = R.id.device_mac;
    public static final int ITEM_RSSI = R.id.device_rssi;
    public static final int ITEM_CONNECT = R.id.connect_button;
    public static final int ITEM_EXPAND = R.id.connected_layout;
    public static final int ITEM_INFO = R.id.disconnected_layout;
    public static final int ITEM_DISCONNECT = R.id.disconnect_button;
    public static final int ITEM_SEND = R.id.data_button;
}
