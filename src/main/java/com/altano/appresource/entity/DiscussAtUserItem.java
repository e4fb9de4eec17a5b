/*
 * A user entry of kind TYPE_USER with id, real name, avatar and main job. It parcels the base part
 * and then these four strings in order. Equality and hashing use the user id alone, so the same
 * user picked twice collapses to one entry in a set.
 */
package com.altano.appresource.entity;

import android.os.Parcel;

/**
 * A user found by the @-mention search. Two entries are equal when the user id matches.
 */
public class DiscussAtUserItem extends BaseDiscusAtSearchItem {

    private String userId;
    private String realName;
    private String avatar;
    private String mainJob;

    public DiscussAtUserItem() {
        super(TYPE_USER);
    }

    /**
     * Reads after the base part, in the field order writeToParcel uses.
     */
    protected DiscussAtUserItem(Parcel in) {
        super(in);
        userId = in.readString();
        realName = in.readString();
        avatar = in.readString();
        mainJob = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(userId);
        dest.writeString(realName);
        dest.writeString(avatar);
        dest.writeString(mainJob);
    }

    public static final Creator<DiscussAtUserItem> CREATOR = new Creator<DiscussAtUserItem>() {
        @Override
        public DiscussAtUserItem createFromParcel(Parcel in) {
            return new DiscussAtUserItem(in);
        }

        @Override
        public DiscussAtUserItem[] newArray(int size) {
            return new DiscussAtUserItem[size];
        }
    };

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getRealName() {
        // Returns an empty string for a missing name, so display and search code can use the value
        // without a null check; the stored field stays null.
        return realName == null ? "" : realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getMainJob() {
        // Uses the same empty-string default as getRealName.
        return mainJob == null ? "" : mainJob;
    }

    public void setMainJob(String mainJob) {
        this.mainJob = mainJob;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Name, avatar and job are ignored, so entries with the same id but different details
        // still match.
        return o instanceof DiscussAtUserItem && same(userId, ((DiscussAtUserItem) o).userId);
    }

    @Override
    public int hashCode() {
        return userId == null ? 0 : userId.hashCode();
    }
}
