/*
 * Gathers the drawable resource ids of the org picker as static final ints under camel-case names,
 * with no logic. Each field points at one R.drawable entry, and some resource names end in _org
 * while others do not, so a field name alone does not give the resource name.
 */
package com.galveza.organizationstructure;

/**
 * Drawables of the org picker, by resource name.
 */
public final class DrawableRes {
    public static final int allParticipantsIcon = R.drawable.all_participants_icon_org;
    public static final int avatarPlaceholder = R.drawable.avatar_placeholder;
    public static final int defaultAvatar = R.drawable.default_avatar;
    public static final int defaultGroupAvatar = R.drawable.default_group_avatar_org;
    public static final int defaultUserAvatar = R.drawable.default_user_avatar_org;
    public static final int departmentIcon = R.drawable.department_icon;
    public static final int emptySearch = R.drawable.empty_search_org;
    public static final int roleGroupIcon = R.drawable.role_group_icon;
    public static final int searchEmpty = R.drawable.search_empty_org;
}
