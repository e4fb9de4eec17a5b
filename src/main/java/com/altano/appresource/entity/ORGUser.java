/*
 * Carries one organisation member between JSON, Parcel and in-memory collections. fastjson fills
 * the fields under several alternate key names, and writeToParcel and the Parcel constructor move
 * the four strings in one fixed order. equals and hashCode both look only at userId, so list and
 * set operations treat a user as identified by id alone.
 */
package com.altano.appresource.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * A member of the organisation. Two users are equal when their user ids match, so lists of
 * picked users can be searched and edited by id.
 */
public class ORGUser implements Parcelable {

    @JSONField(alternateNames = {"user_id", "userid"})
    private String userId;
    @JSONField(alternateNames = {"real_name", "realName", "username"})
    private String userName;
    private String avatar;
    @JSONField(alternateNames = {"role_name", "mainJob"})
    private String mainJobName;

    public ORGUser() {
    }

    /**
     * Reads in the exact order writeToParcel writes, so adding or reordering a field means
     * changing both, or values land in the wrong fields.
     */
    protected ORGUser(Parcel in) {
        userId = in.readString();
        userName = in.readString();
        avatar = in.readString();
        mainJobName = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(userId);
        dest.writeString(userName);
        dest.writeString(avatar);
        dest.writeString(mainJobName);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ORGUser> CREATOR = new Creator<ORGUser>() {
        @Override
        public ORGUser createFromParcel(Parcel in) {
            return new ORGUser(in);
        }

        @Override
        public ORGUser[] newArray(int size) {
            return new ORGUser[size];
        }
    };

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getMainJobName() {
        return mainJobName;
    }

    public void setMainJobName(String mainJobName) {
        this.mainJobName = mainJobName;
    }

    @Override
    public boolean equals(Object o) {
        // Users with null ids equal each other, and name, avatar and job are ignored, so two
        // entries with the same id but different names compare equal.
        if (this == o) return true;
        if (!(o instanceof ORGUser)) return false;
        String other = ((ORGUser) o).userId;
        return userId == null ? other == null : userId.equals(other);
    }

    @Override
    public int hashCode() {
        // Matches equals: a null id hashes to 0 and any other id to its own hash, so equal users
        // always share a hash.
        return userId == null ? 0 : userId.hashCode();
    }
}
