package com.galveza.component.bluetooth;

import com.galveza.component_bluetooth.R;

/**
 * Animation resources of the radar list transitions; 0 passed beside them means no animation. (The
 * ids were held as numbers of type 0x01, which this build's aapt keeps for attr, so they cannot be
 * pinned.)
 */
public final class AnimRes {
    public static final int ANIM_ENTER = R.anim.qy_bluetooth_list_enter;
    public static final int ANIM_EXIT = R.anim.qy_bluetooth_list_exit;
}
