/*
 * A row for a single user in the role picker. It declares its own groupId field and overrides
 * getGroupId and setGroupId to use it, so the base class's groupId field is set only when a parcel
 * is read back. It is compared by userId against other RGRoleItem or RoleBean objects. The parcel
 * appends userId, avatar, userName and this class's groupId after the base fields.
 */
package com.altano.appresource.entity;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

/**
 * 角色item，没有子item
 *
 */
public class RGRoleItem extends RGBaseItem implements Parcelable {

    public String getAvatar() {
        return avatar;
    }

    private String userId;

    /**
     * The base equals calls this getter and so sees this class's field. The base hashCode reads
     * the base field instead.
     */
    @Override
    public String getGroupId() {
        return groupId;
    }

    private String avatar;

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    private String userName;

    private String groupId;


    public RGRoleItem() {
    }

    /**
     * Another RGRoleItem or a RoleBean matches when the userIds are equal. Any other object
     * matches only by identity. userId must be non-null whenever the other object is one of those
     * two types, because equals is called on it.
     */
    @Override
    public boolean equals(@Nullable Object obj) {
        if (obj instanceof RGRoleItem) {
            RGRoleItem roleItem = (RGRoleItem) obj;
            return getUserId().equals(roleItem.getUserId());
        }
        if (obj instanceof RoleBean) {
            RoleBean roleItem = (RoleBean) obj;
            return getUserId().equals(roleItem.getUserId());
        }

        return this == obj;
    }

    /**
     * Reports GROUP_TYPE, the same value as RGGroupItem, so code switching on type() handles role
     * rows the same way as groups.
     */
    @Override
    public int type() {
        return GROUP_TYPE;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    @Override
    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * super writes the base groupId field, and this class's own groupId is written last. The
     * Parcel constructor reads them in that order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.userId);
        dest.writeString(this.avatar);
        dest.writeString(this.userName);
        dest.writeString(this.groupId);
    }

    public RGRoleItem(Parcel in) {
        super(in);
        this.userId = in.readString();
        this.avatar = in.readString();
        this.userName = in.readString();
        this.groupId = in.readString();
    }

    public static final Parcelable.Creator<RGRoleItem> CREATOR = new Parcelable.Creator<RGRoleItem>() {
        @Override
        public RGRoleItem createFromParcel(Parcel source) {
            return new RGRoleItem(source);
        }

        @Override
        public RGRoleItem[] newArray(int size) {
            return new RGRoleItem[size];
        }
    };
}
