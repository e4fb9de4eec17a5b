/*
 * Maps field names to the seal pages' string resources, each a static final copy of an R.string
 * value. Callers resolve them with getString or pass them to toasts.
 */
package com.galveza.sealmanager;

import com.android.ayplatform.R;

/**
 * Strings of the smart-seal pages (qy_seal_ + the field name in snake case; the app's merged R).
 */
public final class SealStrings {

    private SealStrings() {
    }

    public static final int bindSuccess = R.string.qy_seal_bind_success;
    public static final int noRemainingTimes = R.string.qy_seal_no_remaining_times;
    public static final int noSealAvailable = R.string.qy_seal_no_seal_available;
    /**
     * CameraSealActivity shows this when the stamp call gave no parsable result.
     */
    public static final int requestFailed = R.string.qy_seal_request_failed;
    public static final int sealMacMissing = R.string.qy_seal_seal_mac_missing;
    public static final int sealNameEmpty = R.string.qy_seal_seal_name_empty;
    public static final int sealNoTimes = R.string.qy_seal_seal_no_times;
    public static final int sealTimesError = R.string.qy_seal_seal_times_error;
    public static final int submitFailed = R.string.qy_seal_submit_failed;
    public static final int submitSucceeded = R.string.qy_seal_submit_succeeded;
    /**
     * The three title strings belong to the bind, unbind and use activities respectively.
     */
    public static final int titleBind = R.string.qy_seal_title_bind;
    public static final int titleUnbind = R.string.qy_seal_title_unbind;
    public static final int titleUse = R.string.qy_seal_title_use;
    /**
     * Camera page title, used only when no "currentSeal" extra was passed.
     */
    public static final int titleCamera = R.string.qy_seal_title_camera;
}
