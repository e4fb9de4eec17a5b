/*
 * Gathers the resource ids of the NFC screen's strings from the app's merged R into int constants,
 * so callers name a string through this class instead of through R.
 */
package com.galveza.qy_nfc;

import com.android.ayplatform.R;

/**
 * Strings of the NFC screen and dialogs (qy_nfc_ + the field name in snake case; the app's merged R).
 */
public final class StringRes {

    /**
     * Private and empty, so the class is never instantiated and only carries its static constants.
     */
    private StringRes() {
    }

    public static final int contentTooLong = R.string.qy_nfc_content_too_long;
    public static final int inputHint = R.string.qy_nfc_input_hint;
    public static final int loadingMessage = R.string.qy_nfc_loading_message;
    public static final int loadingTitle = R.string.qy_nfc_loading_title;
    public static final int nfcNotEnabled = R.string.qy_nfc_nfc_not_enabled;
    public static final int nfcNotSupported = R.string.qy_nfc_nfc_not_supported;
    public static final int writeDialogTitle = R.string.qy_nfc_write_dialog_title;
    public static final int writeFailed = R.string.qy_nfc_write_failed;
    public static final int writeNotSupported = R.string.qy_nfc_write_not_supported;
    public static final int writeSuccess = R.string.qy_nfc_write_success;
}
