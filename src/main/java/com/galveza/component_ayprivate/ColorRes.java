/*
 * Gives the colour resources of the "mine" tab, the code buttons and the account and security
 * pages short names, each field holding the matching R.color id. Callers refer to ColorRes rather
 * than R.color directly.
 */
package com.galveza.component_ayprivate;

/**
 * Colours of the "mine" tab, the code buttons and the account and security pages, by resource name.
 */
public final class ColorRes {
    public static final int favorite_icon = R.color.favorite_icon;
    /**
     * get_code_counting and get_code_enabled are two separate colours for the code button, one for
     * while it counts down and one for when it can be pressed.
     */
    public static final int get_code_counting = R.color.get_code_counting;
    public static final int get_code_enabled = R.color.get_code_enabled;
    public static final int logout_text = R.color.logout_text;
    public static final int menu_icon = R.color.menu_icon;
    public static final int right_label_text = R.color.right_label_text;
    public static final int switch_account_text = R.color.switch_account_text;
    public static final int title_bar_action = R.color.title_bar_action;
    public static final int bodyBgColorRes = R.color.bodyBgColorRes;
    public static final int codeButtonEnabled = R.color.codeButtonEnabled;
    /**
     * disabledText and textDisabled are distinct resources, as are enabledText and textEnabled;
     * each field points to its own same-named colour.
     */
    public static final int disabledText = R.color.disabledText;
    public static final int emailIconColor = R.color.emailIconColor;
    public static final int enabledText = R.color.enabledText;
    public static final int entIconNormal = R.color.entIconNormal;
    public static final int entIconSelected = R.color.entIconSelected;
    public static final int iconTintColor = R.color.iconTintColor;
    public static final int phoneIconColor = R.color.phoneIconColor;
    /**
     * The base and highlight colours are a pair for the loading shimmer.
     */
    public static final int shimmerBaseColor = R.color.shimmerBaseColor;
    public static final int shimmerHighlightColor = R.color.shimmerHighlightColor;
    public static final int textDisabled = R.color.textDisabled;
    public static final int textEnabled = R.color.textEnabled;
}
