/*
 * Maps names to string resource ids of the org picker. Each field is a static final int read from
 * R.string, with no logic, and most take the resource's own name.
 */
package com.galveza.organizationstructure;

/**
 * Strings of the org picker, by resource name. One-letter names are shrunken names whose text is
 * not known; they map to strings named NAME_org, which are left empty.
 */
public final class StringIds {
    public static final int allParticipants = R.string.allParticipants;
    /**
     * blackListLabel and blacklistLabel differ only in the case of one letter and point at two
     * separate resources, so choosing one by autocomplete can pick the wrong text.
     */
    public static final int blackListLabel = R.string.blackListLabel;
    public static final int blackListPrefix = R.string.blackListPrefix;
    public static final int blacklistLabel = R.string.blacklistLabel;
    /**
     * Fields whose names end in Format point at format strings; the arguments they take are
     * defined by the resource text, not here.
     */
    public static final int chatGroupMoreFormat = R.string.chatGroupMoreFormat;
    public static final int chatGroupTitle = R.string.chatGroupTitle;
    public static final int departmentTitle = R.string.departmentTitle;
    public static final int f = R.string.f_org;
    public static final int functionTitle = R.string.functionTitle;
    public static final int g = R.string.g_org;
    public static final int groupTitle = R.string.groupTitle;
    public static final int h = R.string.h_org;
    public static final int iconChecked = R.string.iconChecked;
    public static final int iconSelected = R.string.iconSelected;
    public static final int iconUnchecked = R.string.iconUnchecked;
    public static final int iconUnselected = R.string.iconUnselected;
    public static final int l = R.string.l_org;
    public static final int m = R.string.m_org;
    public static final int orgStructure = R.string.orgStructure;
    public static final int p = R.string.p_org;
    /**
     * requestFailed and request_failed are likewise two distinct resources under near-identical
     * names.
     */
    public static final int requestFailed = R.string.requestFailed;
    public static final int request_failed = R.string.request_failed;
    public static final int roleGroupMoreFormat = R.string.roleGroupMoreFormat;
    public static final int roleGroupTitle = R.string.roleGroupTitle;
    public static final int searchEmpty = R.string.searchEmpty;
    public static final int searchEmptyHint = R.string.searchEmptyHint;
    public static final int searchNoResult = R.string.searchNoResult;
    public static final int userGroup = R.string.userGroup;
    public static final int userGroupCountFormat = R.string.userGroupCountFormat;
    public static final int userMoreFormat = R.string.userMoreFormat;
    public static final int userTitle = R.string.userTitle;
    public static final int v = R.string.v_org;
    public static final int w = R.string.w_org;
}
