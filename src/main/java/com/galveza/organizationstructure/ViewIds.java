/*
 * Maps names to view ids of the org picker's layouts as static final ints from R.id, with no
 * logic. Most fields take the resource's own name. itemCheck and itemExpand instead alias ids
 * already exposed under other names, so two fields can hold the same value and refer to the same
 * view.
 */
package com.galveza.organizationstructure;

/**
 * View ids of the org picker, by resource name. One-letter names are shrunken names whose real
 * resource names are not known; they map to ids named NAME_org.
 */
public final class ViewIds {
    /**
     * Upper-case field names such as V and Z are distinct from any lower-case ones, because Java
     * names are case-sensitive.
     */
    public static final int V = R.id.V_org;
    public static final int Z = R.id.Z_org;
    public static final int a = R.id.a_org;
    public static final int a0 = R.id.a0_org;
    public static final int action = R.id.action;
    public static final int avatar = R.id.avatar;
    public static final int avatarView = R.id.avatarView;
    public static final int b = R.id.b_org;
    public static final int blackList = R.id.blackList;
    /**
     * Carries an Id suffix in its name, as does containerId; the resource name carries that suffix
     * too.
     */
    public static final int bottomViewId = R.id.bottomViewId;
    public static final int c = R.id.c_org;
    public static final int checkIcon = R.id.checkIcon;
    public static final int childArrowIcon = R.id.childArrowIcon;
    public static final int childCheckIcon = R.id.childCheckIcon;
    public static final int childContainer = R.id.childContainer;
    public static final int childRoleIcon = R.id.childRoleIcon;
    public static final int childTitle = R.id.childTitle;
    public static final int clearAction = R.id.clearAction;
    public static final int colleagueAvatar = R.id.colleagueAvatar;
    public static final int colleagueJob = R.id.colleagueJob;
    public static final int colleagueName = R.id.colleagueName;
    public static final int containerId = R.id.containerId;
    public static final int divider = R.id.divider;
    public static final int extraLayout = R.id.extraLayout;
    public static final int f0 = R.id.f0_org;
    /**
     * Not the same resource as fragment_container in ResourceIds; the two names differ in case and
     * underscore, so each layout must be paired with its own id.
     */
    public static final int fragmentContainer = R.id.fragmentContainer;
    public static final int g = R.id.g_org;
    public static final int g0 = R.id.g0_org;
    public static final int groupArrowIcon = R.id.groupArrowIcon;
    public static final int groupCheckIcon = R.id.groupCheckIcon;
    public static final int groupContainer = R.id.groupContainer;
    public static final int groupIcon = R.id.groupIcon;
    public static final int groupTitle = R.id.groupTitle;
    public static final int h = R.id.h_org;
    public static final int h0 = R.id.h0_org;
    public static final int i = R.id.i_org;
    public static final int i0 = R.id.i0_org;
    public static final int j = R.id.j_org;
    public static final int k0 = R.id.k0_org;
    public static final int l = R.id.l_org;
    public static final int l0 = R.id.l0_org;
    public static final int m0 = R.id.m0_org;
    public static final int memberRecyclerView = R.id.memberRecyclerView;
    public static final int n = R.id.n_org;
    public static final int n0 = R.id.n0_org;
    public static final int name = R.id.name;
    public static final int o0 = R.id.o0_org;
    /**
     * itemExpand below holds this same id, so a view found with either field is the same view.
     */
    public static final int orgExpandIcon = R.id.orgExpandIcon;
    public static final int orgName = R.id.orgName;
    public static final int orgRecyclerView = R.id.orgRecyclerView;
    /**
     * itemCheck below holds this same id, so code comparing ids cannot tell which of the two names
     * was used.
     */
    public static final int orgSelectIcon = R.id.orgSelectIcon;
    public static final int p0 = R.id.p0_org;
    public static final int r = R.id.r_org;
    public static final int r0 = R.id.r0_org;
    public static final int recyclerView = R.id.recyclerView;
    public static final int roleAvatar = R.id.roleAvatar;
    public static final int roleCheckIcon = R.id.roleCheckIcon;
    public static final int roleContainer = R.id.roleContainer;
    public static final int roleName = R.id.roleName;
    /**
     * role_confirm, role_indicator and role_recycler keep snake-case names, as do
     * selected_recycler_view and submit_button; use them as written.
     */
    public static final int role_confirm = R.id.role_confirm;
    public static final int role_indicator = R.id.role_indicator;
    public static final int role_recycler = R.id.role_recycler;
    public static final int s0 = R.id.s0_org;
    /**
     * searchBar and searchView are separate ids; a lookup succeeds only with the one the inflated
     * layout actually contains.
     */
    public static final int searchBar = R.id.searchBar;
    public static final int searchRecyclerView = R.id.searchRecyclerView;
    public static final int searchView = R.id.searchView;
    public static final int selected_recycler_view = R.id.selected_recycler_view;
    public static final int submit_button = R.id.submit_button;
    public static final int subtitleView = R.id.subtitleView;
    public static final int t = R.id.t_org;
    public static final int tabLayout = R.id.tabLayout;
    public static final int titleView = R.id.titleView;
    public static final int unGroupArrowIcon = R.id.unGroupArrowIcon;
    public static final int unGroupCheckIcon = R.id.unGroupCheckIcon;
    public static final int unGroupContainer = R.id.unGroupContainer;
    public static final int unGroupRoleIcon = R.id.unGroupRoleIcon;
    public static final int unGroupTitle = R.id.unGroupTitle;
    public static final int userGroupRecyclerView = R.id.userGroupRecyclerView;
    public static final int userGroupText = R.id.userGroupText;
    public static final int viewPager = R.id.viewPager;
    /** The select icon of an org row (OrgTreeAdapter finds it as orgSelectIcon). */
    public static final int itemCheck = R.id.orgSelectIcon;
    /** The expand icon of an org row (OrgTreeAdapter finds it as orgExpandIcon). */
    public static final int itemExpand = R.id.orgExpandIcon;
}
