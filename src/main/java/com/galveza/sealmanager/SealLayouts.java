/*
 * Maps field names to the seal pages' layout resources, each a static final copy of an R.layout
 * value. Callers such as the seal activities pass them to setContentView.
 */
package com.galveza.sealmanager;

import com.android.ayplatform.R;

/**
 * Layouts of the smart-seal pages (qy_seal_ + the field name in snake case; the app's merged R).
 */
public final class SealLayouts {

    private SealLayouts() {
    }

    public static final int dialogSealList = R.layout.qy_seal_dialog_seal_list;
    public static final int fragmentSealAction = R.layout.qy_seal_fragment_seal_action;
    public static final int fragmentSealBind = R.layout.qy_seal_fragment_seal_bind;
    public static final int fragmentSealConnect = R.layout.qy_seal_fragment_seal_connect;
    public static final int fragmentSealInfo = R.layout.qy_seal_fragment_seal_info;
    public static final int fragmentSealSelect = R.layout.qy_seal_fragment_seal_select;
    public static final int fragmentSealStamp = R.layout.qy_seal_fragment_seal_stamp;
    public static final int itemSeal = R.layout.qy_seal_item_seal;
    /**
     * Shared host layout for the bind, unbind and use activities, each of which fills
     * fragmentContainer with its first fragment.
     */
    public static final int activitySealHost = R.layout.qy_seal_activity_seal_host;
    /**
     * Content of CameraSealActivity.
     */
    public static final int activityCameraSeal = R.layout.qy_seal_activity_camera_seal;
}
