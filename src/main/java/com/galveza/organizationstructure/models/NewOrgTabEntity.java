package com.galveza.organizationstructure.models;

import androidx.fragment.app.Fragment;

/**
 * One breadcrumb level of the org tree browser: the node shown and the fragment listing it.
 */
public class NewOrgTabEntity {

    private String name;
    private long orgNodeId;
    private Fragment orgDetailListFragment;
    /** Member count of the node, from OrgNumEvent; -1 until it arrives. */
    private int count = -1;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getOrgNodeId() {
        return orgNodeId;
    }

    public void setOrgNodeId(long orgNodeId) {
        this.orgNodeId = orgNodeId;
    }

    public Fragment getOrgDetailListFragment() {
        return orgDetailListFragment;
    }

    public void setOrgDetailListFragment(Fragment orgDetailListFragment) {
        this.orgDetailListFragment = orgDetailListFragment;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
