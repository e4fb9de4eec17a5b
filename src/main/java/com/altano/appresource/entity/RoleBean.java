/*
 * Describes one user: id, name, avatar, job name, current category and a checked flag. It is
 * parceled in a fixed field order, and RGBaseItem uses its CREATOR to rebuild blackList entries.
 * Equality and hashing are based on userId. Equality also matches RGRoleItem objects, so one user
 * compares equal in either representation.
 */
package com.altano.appresource.entity;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

public class RoleBean implements Parcelable {
    //用户ID、用户名、用户头像

    /**
     * 用户id
     */
    private String userId;

    /**
     * 用户名
     */
    private String userName;


    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    /**
     * 头像
     */
    private String avatar;
    /**
     * 岗位
     */
    private String mainJobName;
    /**
     * Not set or read anywhere in this class apart from its accessors and the parcel.
     */
    private String currentCategoryId;

    public RoleBean() {
    }

    /**
     * A RoleBean or RGRoleItem matches when the userIds are equal. For example, RoleBean "u1"
     * equals RGRoleItem "u1", and RGRoleItem.equals also returns true the other way round, so
     * contains and remove work on mixed lists. Other objects fall back to identity. This object's
     * userId must be non-null when comparing against those two types.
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
        return super.equals(obj);
    }

    /**
     * Uses the same key as equals, and a null userId hashes to 0.
     */
    @Override
    public int hashCode() {
        return userId != null ? userId.hashCode() : 0;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getCurrentCategoryId() {
        return currentCategoryId;
    }

    public String getMainJobName() {
        return mainJobName;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setCurrentCategoryId(String currentCategoryId) {
        this.currentCategoryId = currentCategoryId;
    }

    public void setMainJobName(String mainJobName) {
        this.mainJobName = mainJobName;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    /**
     * 是否被选中
     */
    private boolean isChecked;

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order here is the read order in the Parcel constructor, and isChecked travels as
     * one byte.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.userId);
        dest.writeString(this.userName);
        dest.writeString(this.avatar);
        dest.writeString(this.mainJobName);
        dest.writeString(this.currentCategoryId);
        dest.writeByte(this.isChecked ? (byte) 1 : (byte) 0);
    }

    public RoleBean(Parcel in) {
        this.userId = in.readString();
        this.userName = in.readString();
        this.avatar = in.readString();
        this.mainJobName = in.readString();
        this.currentCategoryId = in.readString();
        this.isChecked = in.readByte() != 0;
    }

    public static final Parcelable.Creator<RoleBean> CREATOR = new Parcelable.Creator<RoleBean>() {
        @Override
        public RoleBean createFromParcel(Parcel source) {
            return new RoleBean(source);
        }

        @Override
        public RoleBean[] newArray(int size) {
            return new RoleBean[size];
        }
    };
}
