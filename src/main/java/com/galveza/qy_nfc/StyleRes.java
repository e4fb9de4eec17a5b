package com.galveza.qy_nfc;

/**
 * Theme ids for the loading dialog and for the write dialog's AlertDialog builder.
 */
public final class StyleRes {
    @androidx.annotation.StyleRes
    public static final int loadingDialogStyle = 2131951920;
    @androidx.annotation.StyleRes
    public static final int alertDialogStyle = 2131951931;
}
