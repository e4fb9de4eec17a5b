/*
 * Holds one group hit of the search as a plain bean filled through its setters. groupName and
 * real_name start as the empty string, and their setters turn null into the empty string, so their
 * getters never return null. The id, avatar and enterprise fields have no such guard and stay null
 * until set.
 */
package com.galveza.component_chat.models.search;

/**
 * A group chat found by the search, with its enterprise; real_name is the member whose name
 * matched when the group name did not.
 */
public class GroupItem {
    private String groupId;
    private String groupName = "";
    private String groupAvatar;
    private String entId;
    private String entName;
    private String real_name = "";

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        // A null name is stored as the empty string: setGroupName(null) followed by getGroupName()
        // gives "".
        this.groupName = groupName == null ? "" : groupName;
    }

    public String getGroupAvatar() {
        return groupAvatar;
    }

    public void setGroupAvatar(String groupAvatar) {
        this.groupAvatar = groupAvatar;
    }

    public String getEntId() {
        return entId;
    }

    public void setEntId(String entId) {
        this.entId = entId;
    }

    public String getEntName() {
        return entName;
    }

    public void setEntName(String entName) {
        this.entName = entName;
    }

    public String getReal_name() {
        return real_name;
    }

    public void setReal_name(String real_name) {
        this.real_name = real_name == null ? "" : real_name;
    }
}
