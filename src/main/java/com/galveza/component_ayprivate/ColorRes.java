package com.galveza.component_ayprivate;

/**
 * Colours of the "mine" tab and the code buttons, by resource name.
 */
public final class ColorRes {
    public static final int favorite_icon = R.color.favorite_icon;
    public static final int get_code_counting = R.color.get_code_counting;
    public static final int get_code_enabled = R.color.get_code_enabled;
    public static final int logout_text = R.color.logout_text;
    public static final int menu_icon = R.color.menu_icon;
    public static final int right_label_text = R.color.right_label_text;
    public static final int switch_account_text = R.color.switch_account_text;
    public static final int title_bar_action = R.color.title_bar_action;
}
