package com.galveza.component_ayprivate;

/**
 * Layouts of the "mine" tab, the colleague page and its dialogs.
 */
public final class LayoutRes {
    public static final int fragment_account_settings = R.layout.fragment_account_settings_ayprivate;
    public static final int activityColleagueDetail = R.layout.activity_colleague_detail_ayprivate;
    public static final int avatarSourceDialog = R.layout.avatar_source_dialog_ayprivate;
    public static final int dialogBottomSheet = R.layout.dialog_bottom_sheet_ayprivate;
}
