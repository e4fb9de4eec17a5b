/*
 * Holds one stored like as private fields behind getters and setters, saved by DBFlow through
 * BaseModel and sendable in a Parcel. The parcel constructor reads two ints and four strings in
 * the same order writeToParcel writes them. The two must change together, or each later field is
 * read into the wrong place.
 */
package com.galveza.db.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.raizlabs.android.dbflow.structure.BaseModel;

/**
 * One like of a work-world post, stored in the `Praise` table (see Praise_Table) and loaded for
 * its post through postId.
 */
public class Praise extends BaseModel implements Parcelable {
    /**
     * Parcelable needs this static CREATOR to rebuild likes from a parcel and to size arrays of
     * them.
     */
    public static final Creator<Praise> CREATOR = new Creator<Praise>() {
        @Override
        public Praise createFromParcel(Parcel in) {
            return new Praise(in);
        }

        @Override
        public Praise[] newArray(int size) {
            return new Praise[size];
        }
    };

    private int id;
    private int postId;
    /** 赞这条贴子的用户 */
    private String userId;
    /** 赞这条贴子的用户名字 */
    private String praiseName;
    /**
     * Time of the like as text, stored and passed on unparsed.
     */
    private String praiseTime;
    private String avatar;

    /**
     * Empty constructor for code that fills a like through its setters, such as a database load.
     */
    public Praise() {
    }

    protected Praise(Parcel in) {
        id = in.readInt();
        postId = in.readInt();
        userId = in.readString();
        praiseName = in.readString();
        // A null string round-trips as null.
        praiseTime = in.readString();
        avatar = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(postId);
        dest.writeString(userId);
        dest.writeString(praiseName);
        dest.writeString(praiseTime);
        dest.writeString(avatar);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getPostId() {
        return postId;
    }

    public void setPostId(int postId) {
        this.postId = postId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getPraiseName() {
        return praiseName;
    }

    public void setPraiseName(String praiseName) {
        this.praiseName = praiseName;
    }

    public String getPraiseTime() {
        return praiseTime;
    }

    public void setPraiseTime(String praiseTime) {
        this.praiseTime = praiseTime;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }
}
