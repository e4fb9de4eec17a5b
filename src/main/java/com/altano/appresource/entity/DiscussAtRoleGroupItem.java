/*
 * A role group entry of kind TYPE_ROLE_GROUP with an id and a name. The parcel carries the base
 * kind and checked flag, then groupId and groupName. Equality and hashing use the group id alone.
 */
package com.altano.appresource.entity;

import android.os.Parcel;

/**
 * A role group found by the @-mention search. Two entries are equal when the group id matches.
 */
public class DiscussAtRoleGroupItem extends BaseDiscusAtSearchItem {

    private String groupId;
    private String groupName;

    public DiscussAtRoleGroupItem() {
        super(TYPE_ROLE_GROUP);
    }

    /**
     * The base part is read first, in the order the base writes it, before this class's two
     * strings.
     */
    protected DiscussAtRoleGroupItem(Parcel in) {
        super(in);
        groupId = in.readString();
        groupName = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(groupId);
        dest.writeString(groupName);
    }

    public static final Creator<DiscussAtRoleGroupItem> CREATOR = new Creator<DiscussAtRoleGroupItem>() {
        @Override
        public DiscussAtRoleGroupItem createFromParcel(Parcel in) {
            return new DiscussAtRoleGroupItem(in);
        }

        @Override
        public DiscussAtRoleGroupItem[] newArray(int size) {
            return new DiscussAtRoleGroupItem[size];
        }
    };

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
        this.groupName = groupName;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // A chat group with the same id is not equal, because instanceof fails, so the two kinds
        // stay apart in a shared set.
        return o instanceof DiscussAtRoleGroupItem && same(groupId, ((DiscussAtRoleGroupItem) o).groupId);
    }

    @Override
    public int hashCode() {
        // A null id hashes to 0, consistent with equals treating two null ids as equal.
        return groupId == null ? 0 : groupId.hashCode();
    }
}
