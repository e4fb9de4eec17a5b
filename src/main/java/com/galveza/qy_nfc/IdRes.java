package com.galveza.qy_nfc;

import com.android.ayplatform.R;

/**
 * View ids of the NFC dialogs (R ids of the same names in snake case; the app's merged R).
 */
public final class IdRes {

    private IdRes() {
    }

    public static final int cancelButton = R.id.cancel_button;
    public static final int dialogTitle = R.id.dialog_title;
    public static final int input = R.id.input;
    public static final int loadingMessage = R.id.loading_message;
    public static final int loadingProgress = R.id.loading_progress;
    public static final int loadingTitle = R.id.loading_title;
    public static final int writeButton = R.id.write_button;
}
