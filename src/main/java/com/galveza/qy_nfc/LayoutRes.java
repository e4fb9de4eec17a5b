/*
 * Integer layout resource IDs inflated by the write and loading dialogs.
 */
package com.galveza.qy_nfc;

public final class LayoutRes {
    public static final int writeDialogLayout = 2131559230;
    public static final int loadingDialogLayout = 2131559231;
}
