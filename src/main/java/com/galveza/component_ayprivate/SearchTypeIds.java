package com.galveza.component_ayprivate;

/**
 * Page transitions: search_anim opens the global search, accountSettingsEnter and
 * accountSettingsExit are the enter and exit of the account settings page.
 */
public final class SearchTypeIds {
    public static final int search_anim = R.anim.search_enter_ayprivate;
    public static final int accountSettingsEnter = R.anim.slide_in_right_ayprivate;
    public static final int accountSettingsExit = R.anim.slide_out_left_ayprivate;
}
