package com.galveza.sign;

import com.android.ayplatform.R;

/**
 * Strings of the camera sign-in (qy_sign_ + the field name in snake case; the app's merged R).
 */
public final class StringRes {

    private StringRes() {
    }

    public static final int confirmButton = R.string.qy_sign_confirm_button;
    public static final int fullAddressName = R.string.qy_sign_full_address_name;
    public static final int fullAddressNameAlt = R.string.qy_sign_full_address_name_alt;
    public static final int locationFailed = R.string.qy_sign_location_failed;
    public static final int photoFailed = R.string.qy_sign_photo_failed;
    public static final int signSuccess = R.string.qy_sign_sign_success;
    public static final int uploadFailed = R.string.qy_sign_upload_failed;
}
