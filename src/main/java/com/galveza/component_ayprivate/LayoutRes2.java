package com.galveza.component_ayprivate;

/**
 * Layouts of the colleague page and its dialogs (snake-case files ending in _ayprivate).
 */
public final class LayoutRes2 {
    public static final int activityColleagueDetail = R.layout.activity_colleague_detail_ayprivate;
    public static final int avatarSourceDialog = R.layout.avatar_source_dialog_ayprivate;
    public static final int dialogBottomSheet = R.layout.dialog_bottom_sheet_ayprivate;
}
