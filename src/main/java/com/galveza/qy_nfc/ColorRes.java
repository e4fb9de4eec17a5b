/*
 * Integer color resource IDs used by the NFC activity and the loading dialog.
 */
package com.galveza.qy_nfc;

public final class ColorRes {
    public static final int activityBgColor = 2131099676;
    public static final int loadingTintColor = 2131100836;
}
