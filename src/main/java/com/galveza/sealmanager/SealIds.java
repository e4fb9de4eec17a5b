/*
 * Collects the view ids that the seal pages pass to findViewById, so pages can refer to them by
 * camel-case field name. Each field is a static final copy of an R.id value from the app's merged
 * R, taken when the class is initialised. No code here inflates or finds views.
 */
package com.galveza.sealmanager;

import com.android.ayplatform.R;

/**
 * View ids of the smart-seal pages (R ids of the same names in snake case; the app's merged R).
 */
public final class SealIds {

    /**
     * The private constructor means the class is never instantiated; its fields are read
     * statically.
     */
    private SealIds() {
    }

    public static final int commonStampButton = R.id.common_stamp_button;
    public static final int connectButton = R.id.connect_button;
    public static final int designBottomSheet = R.id.design_bottom_sheet;
    /**
     * The seal bind, unbind and use activities replace their first fragment into this container.
     */
    public static final int fragmentContainer = R.id.fragment_container;
    public static final int nameText = R.id.name_text;
    public static final int openLid = R.id.open_lid;
    public static final int openLidButton = R.id.open_lid_button;
    public static final int scanButton = R.id.scan_button;
    public static final int scanResultLayout = R.id.scan_result_layout;
    public static final int scanResultText = R.id.scan_result_text;
    public static final int sealItemName = R.id.seal_item_name;
    public static final int sealName = R.id.seal_name;
    public static final int sealRecyclerView = R.id.seal_recycler_view;
    public static final int sealSelect = R.id.seal_select;
    public static final int stampButton = R.id.stamp_button;
    public static final int stretch = R.id.stretch;
    public static final int stretchButton = R.id.stretch_button;
    public static final int submit = R.id.submit;
    public static final int unlock = R.id.unlock;
    public static final int updateNameButton = R.id.update_name_button;
    /**
     * CameraSealActivity reads this id and the capture button id below to find its camera preview
     * and shutter.
     */
    public static final int cameraView = R.id.camera_view;
    public static final int captureButton = R.id.capture_button;
}
