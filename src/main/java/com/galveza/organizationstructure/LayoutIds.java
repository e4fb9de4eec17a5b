/*
 * Maps camel-case and single-letter names to layout resource ids of the org picker. Every field is
 * a static final int read from R.layout, with no logic, so callers refer to these names rather
 * than to R directly. Changing a field's target changes which layout every caller inflates under
 * that name.
 */
package com.galveza.organizationstructure;

/**
 * Layouts of the org picker. Layout files are lower case, so camel-case names map to snake-case
 * files ending in _org. One-letter names are shrunken names; their layouts are named NAME_org.
 */
public final class LayoutIds {
    public static final int a = R.layout.a_org;
    public static final int activityRoleGroup = R.layout.activity_role_group_org;
    public static final int activityRoleGroupSearch = R.layout.activity_role_group_search_org;
    public static final int b = R.layout.b_org;
    public static final int childItem = R.layout.child_item_org;
    public static final int f = R.layout.f_org;
    public static final int fragmentDiscussAtSearch = R.layout.fragment_discuss_at_search_org;
    public static final int fragmentDiscussAtTypeSearch = R.layout.fragment_discuss_at_type_search_org;
    public static final int fragmentGroupMember = R.layout.fragment_group_member_org;
    public static final int fragmentMemberSearch = R.layout.fragment_member_search_org;
    public static final int fragmentOrgStructure = R.layout.fragment_org_structure_org;
    public static final int fragmentOrgTab = R.layout.fragment_org_tab_org;
    public static final int fragmentUserGroup = R.layout.fragment_user_group_org;
    /**
     * Keeps a snake-case field name, unlike the camel-case fields around it; callers must use it
     * exactly as written.
     */
    public static final int fragment_role_select = R.layout.fragment_role_select_org;
    public static final int groupItem = R.layout.group_item_org;
    public static final int indicatorItem = R.layout.indicator_item_org;
    public static final int itemColleague = R.layout.item_colleague_org;
    public static final int itemOrganizationStructure = R.layout.item_organization_structure_org;
    public static final int j = R.layout.j_org;
    public static final int k = R.layout.k_org;
    public static final int orgActivity = R.layout.org_activity_org;
    public static final int orgItem = R.layout.org_item_org;
    public static final int q = R.layout.q_org;
    public static final int roleItem = R.layout.role_item_org;
    public static final int t = R.layout.t_org;
    public static final int u = R.layout.u_org;
    public static final int unGroupItem = R.layout.un_group_item_org;
    public static final int userGroupItem = R.layout.user_group_item_org;
    public static final int v = R.layout.v_org;
    /**
     * Like fragment_role_select, this field keeps a snake-case name, so a search for camel-case
     * names will not find it.
     */
    public static final int view_select_bottom = R.layout.view_select_bottom_org;
    public static final int w = R.layout.w_org;
}
