package com.galveza.component_ayprivate;

/**
 * Layouts of the push settings page and the module's list rows. layoutId is a compile-time
 * constant, so code that uses it has the value inlined and must be recompiled if it changes.
 */
public final class LayoutIds {
    public static final int layoutId = 2130903045;
    public static final int settings_menu = R.layout.settings_menu_ayprivate;
    public static final int dialog_close_msg_push = R.layout.dialog_close_msg_push_ayprivate;
    public static final int extraInfoItem = R.layout.extra_info_item_ayprivate;
    public static final int itemEntJob = R.layout.item_ent_job_ayprivate;
    public static final int itemOffLine = R.layout.item_off_line_ayprivate;
    public static final int itemTrustUser = R.layout.item_trust_user_ayprivate;
}
