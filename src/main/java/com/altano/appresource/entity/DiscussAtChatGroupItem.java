/*
 * A chat group entry of kind TYPE_CHAT_GROUP that holds the group's id, name, avatar and
 * enterprise name. The parcel holds the base kind and checked flag first, then these four strings.
 * Equality and hashing use the group id alone, so a group found twice, or once checked and once
 * not, counts as one entry in lists and sets.
 */
package com.altano.appresource.entity;

import android.os.Parcel;

/**
 * A chat group found by the @-mention search. Two entries are equal when the group id matches.
 */
public class DiscussAtChatGroupItem extends BaseDiscusAtSearchItem {

    private String groupId;
    private String groupName;
    private String groupAvatar;
    private String entName;

    public DiscussAtChatGroupItem() {
        super(TYPE_CHAT_GROUP);
    }

    /**
     * Field order matches writeToParcel. Swapping any two reads would silently move values between
     * fields, since all four are strings and nothing fails.
     */
    protected DiscussAtChatGroupItem(Parcel in) {
        super(in);
        groupId = in.readString();
        groupName = in.readString();
        groupAvatar = in.readString();
        entName = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(groupId);
        dest.writeString(groupName);
        dest.writeString(groupAvatar);
        dest.writeString(entName);
    }

    public static final Creator<DiscussAtChatGroupItem> CREATOR = new Creator<DiscussAtChatGroupItem>() {
        @Override
        public DiscussAtChatGroupItem createFromParcel(Parcel in) {
            return new DiscussAtChatGroupItem(in);
        }

        @Override
        public DiscussAtChatGroupItem[] newArray(int size) {
            return new DiscussAtChatGroupItem[size];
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

    public String getGroupAvatar() {
        return groupAvatar;
    }

    public void setGroupAvatar(String groupAvatar) {
        this.groupAvatar = groupAvatar;
    }

    public String getEntName() {
        return entName;
    }

    public void setEntName(String entName) {
        this.entName = entName;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // instanceof also rejects null and the other entry kinds, even when one of them holds the
        // same id string.
        return o instanceof DiscussAtChatGroupItem && same(groupId, ((DiscussAtChatGroupItem) o).groupId);
    }

    @Override
    public int hashCode() {
        // A null id hashes to 0, which matches equals treating two null ids as equal.
        return groupId == null ? 0 : groupId.hashCode();
    }
}
