package com.galveza.component_ayprivate;

/**
 * View ids of the push settings page and its dialog, by resource name.
 */
public final class ViewIds {
    public static final int menu_account = R.id.menu_account;
    public static final int menu_email = R.id.menu_email;
    public static final int menu_phone = R.id.menu_phone;
    public static final int menu_security = R.id.menu_security;
    public static final int tv_dialog_cancel = R.id.tv_dialog_cancel;
    public static final int tv_dialog_ok = R.id.tv_dialog_ok;
}
