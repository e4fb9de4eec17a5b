/*
 * Holds the data of the @-member lists. AtMemberBean groups members under one letter, and its
 * nested MemberBean is one member that can cross screens inside a Parcel. Only MemberBean is
 * Parcelable; the group itself is plain. Its setter never leaves members null. MemberBean's Parcel
 * constructor and writeToParcel must read and write the fields in the same order.
 */
package com.galveza.organizationstructure.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * One letter group of a member list (the server's "initials" grouping): the group name/index
 * letter, the server total of the group and the members loaded so far. The list screens also use
 * it as a row, told apart by viewType (0 search entry, 1 group header, 2 member block).
 */
public class AtMemberBean {

    private String groupName;
    private String index;
    private int viewType;
    private int memberTitleIndex;
    /**
     * Kept as the server's string, and starts as "0" before any reply sets it.
     */
    private String total = "0";
    private boolean hasMore;
    /**
     * Never null. It starts empty, and the setter replaces null with a new empty list.
     */
    private List<MemberBean> members = new ArrayList<>();

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getIndex() {
        return index;
    }

    public void setIndex(String index) {
        this.index = index;
    }

    public int getViewType() {
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    public int getMemberTitleIndex() {
        return memberTitleIndex;
    }

    public void setMemberTitleIndex(int memberTitleIndex) {
        this.memberTitleIndex = memberTitleIndex;
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public boolean isHasMore() {
        return hasMore;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    public List<MemberBean> getMembers() {
        return members;
    }

    public void setMembers(List<MemberBean> members) {
        // A non-null list is stored as given, not copied, so later changes by the caller show up
        // here.
        this.members = members != null ? members : new ArrayList<>();
    }

    /**
     * One member: the user id, the IM user id and the display data. Parcelable, so a selection is
     * passed between screens as "selectUsers".
     */
    public static class MemberBean implements Parcelable {
        private String userId;
        private String imUserId;
        private String realName;
        private String avatar;
        private boolean select;

        public MemberBean() {
        }

        /**
         * Reads four strings and then one byte, in exactly the order writeToParcel writes them.
         * Adding or moving a field means changing both methods together.
         */
        protected MemberBean(Parcel in) {
            userId = in.readString();
            imUserId = in.readString();
            realName = in.readString();
            avatar = in.readString();
            // Any non-zero byte reads as true.
            select = in.readByte() != 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(userId);
            dest.writeString(imUserId);
            dest.writeString(realName);
            dest.writeString(avatar);
            // The boolean is stored as byte 1 or 0 so that the read side can compare it with 0.
            dest.writeByte((byte) (select ? 1 : 0));
        }

        @Override
        public int describeContents() {
            // The parcel carries no file descriptors, so no content flags are reported.
            return 0;
        }

        /**
         * Parcelable needs this static CREATOR to rebuild single members and arrays, such as the
         * "selectUsers" list passed between screens.
         */
        public static final Creator<MemberBean> CREATOR = new Creator<MemberBean>() {
            @Override
            public MemberBean createFromParcel(Parcel in) {
                return new MemberBean(in);
            }

            @Override
            public MemberBean[] newArray(int size) {
                return new MemberBean[size];
            }
        };

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public String getImUserId() {
            return imUserId;
        }

        public void setImUserId(String imUserId) {
            this.imUserId = imUserId;
        }

        public String getRealName() {
            return realName;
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

        public boolean isSelect() {
            return select;
        }

        public void setSelect(boolean select) {
            this.select = select;
        }
    }
}
