/*
 * Base for the rows of a role/group picker list. It holds the fields every row shares: a blackList
 * of RoleBean, id, title, groupId and the checked and expanded flags. Each subclass reports its
 * row kind through type(), using one of the constants here. Subclass parcel methods call super
 * first and then append their own fields, so the base fields always come first in the parcel. Rows
 * are compared by groupId.
 */
package com.altano.appresource.entity;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.Objects;

public abstract class RGBaseItem implements Parcelable {


    /**
     * Values returned by type(), used to tell row kinds apart.
     */
    public static final int GROUP_TYPE = 0;
    public static final int CHILD_TYPE = 1;
    public static final int UNGROUP_TYPE = 2;
    public int id;
    private String title;
    private String groupId;
    private boolean isChecked;
    private boolean isExpand;
    /**
     * Written to the parcel first and rebuilt through RoleBean.CREATOR.
     */
    private ArrayList<RoleBean> blackList = new ArrayList<>();

    /**
     * When the other object is an RGRoleItem, only the same instance matches. Any other RGBaseItem
     * matches when getGroupId values are equal, and two null ids also match. For example, two
     * RGChildItems with groupId "g1" are equal even if their titles differ.
     */
    @Override
    public boolean equals(@Nullable Object obj) {
        if (obj instanceof RGRoleItem) {
            return this == obj;
        }
        if (!(obj instanceof RGBaseItem)) {
            return false;
        }
        //同一个group中的对象视为相等
        RGBaseItem item = (RGBaseItem) obj;
        return Objects.equals(getGroupId(), item.getGroupId());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public ArrayList<RoleBean> getBlackList() {
        return blackList;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Reads the groupId field directly, while equals goes through getGroupId.
     */
    @Override
    public int hashCode() {
        return Objects.hash(groupId);
    }

    public boolean isChecked() {
        return isChecked;
    }

    public boolean isExpand() {
        return isExpand;
    }

    public void setBlackList(ArrayList<RoleBean> blackList) {
        this.blackList = blackList;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public void setExpand(boolean expand) {
        isExpand = expand;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public abstract int type();

    /**
     * Writes blackList, id, title, groupId, checked and expanded in that order. The Parcel
     * constructor must read them in the same order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(this.blackList);
        dest.writeInt(this.id);
        dest.writeString(this.title);
        dest.writeString(this.groupId);
        dest.writeByte(this.isChecked ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isExpand ? (byte) 1 : (byte) 0);
    }

    public RGBaseItem() {
    }

    /**
     * A fresh list is created first because readTypedList fills an existing list rather than
     * returning a new one.
     */
    public RGBaseItem(Parcel in) {
        this.blackList = new ArrayList<>();
        in.readTypedList(this.blackList, RoleBean.CREATOR);
        this.id = in.readInt();
        this.title = in.readString();
        this.groupId = in.readString();
        this.isChecked = in.readByte() != 0;
        this.isExpand = in.readByte() != 0;
    }

}
