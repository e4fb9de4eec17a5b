/*
 * Gives the "mine" tab's strings short field names, each holding the matching R.string id.
 */
package com.galveza.component_ayprivate;

/**
 * Strings of the "mine" tab, as strings named ayp_NAME (the bare names are too generic for the
 * shared resource set). The icon_ entries are icon-font glyphs.
 */
public final class StringRes {
    public static final int about = R.string.ayp_about;
    public static final int account_safe = R.string.ayp_account_safe;
    public static final int app_proxy = R.string.ayp_app_proxy;
    /**
     * cancel and confirm are the buttons of the tab's dialogs, such as the logout confirmation.
     */
    public static final int cancel = R.string.ayp_cancel;
    public static final int common_settings = R.string.ayp_common_settings;
    public static final int confirm = R.string.ayp_confirm;
    public static final int default_main_job = R.string.ayp_default_main_job;
    public static final int default_sign = R.string.ayp_default_sign;
    public static final int favorite = R.string.ayp_favorite;
    /**
     * Each icon_ field pairs with the plain entry of the same suffix; for example, icon_about goes
     * with about.
     */
    public static final int icon_about = R.string.ayp_icon_about;
    public static final int icon_account_safe = R.string.ayp_icon_account_safe;
    public static final int icon_app_proxy = R.string.ayp_icon_app_proxy;
    public static final int icon_common_settings = R.string.ayp_icon_common_settings;
    public static final int icon_favorite = R.string.ayp_icon_favorite;
    public static final int icon_latest_post = R.string.ayp_icon_latest_post;
    public static final int icon_sign = R.string.ayp_icon_sign;
    public static final int latest_post = R.string.ayp_latest_post;
    /**
     * latest_post and latest_post_unavailable are separate strings, so a caller chooses between
     * them.
     */
    public static final int latest_post_unavailable = R.string.ayp_latest_post_unavailable;
    public static final int logout = R.string.ayp_logout;
    public static final int logout_confirm_message = R.string.ayp_logout_confirm_message;
    public static final int my_qrcode = R.string.ayp_my_qrcode;
    /**
     * qrcode_failed is a separate string for when the QR code cannot be shown.
     */
    public static final int qrcode_failed = R.string.ayp_qrcode_failed;
    public static final int sign = R.string.ayp_sign;
    public static final int switch_account = R.string.ayp_switch_account;
}
