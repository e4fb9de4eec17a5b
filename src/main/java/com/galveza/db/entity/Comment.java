/*
 * Holds one stored comment as public fields that DBFlow saves through BaseModel; the same object
 * can also travel in a Parcel between components. The parcel constructor reads the fields in
 * exactly the order writeToParcel writes them, two ints and then seven strings. Adding or moving a
 * field therefore means changing both in step.
 */
package com.galveza.db.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.raizlabs.android.dbflow.structure.BaseModel;

/**
 * One comment on a work-world post, stored in the `Comment` table (see Comment_Table) and loaded
 * for its post through postId. A reply names the user it answers in replyUserId and replyName.
 */
public class Comment extends BaseModel implements Parcelable {
    /**
     * Parcelable requires this static CREATOR; it rebuilds a Comment from a parcel and sizes
     * arrays of them.
     */
    public static final Creator<Comment> CREATOR = new Creator<Comment>() {
        @Override
        public Comment createFromParcel(Parcel in) {
            return new Comment(in);
        }

        @Override
        public Comment[] newArray(int size) {
            return new Comment[size];
        }
    };

    public int id;
    public int postId;
    public String userId;
    public String userName;
    public String replyUserId;
    public String replyName;
    public String content;
    public String replyTime;
    public String avatar;

    /**
     * No-argument constructor for code that fills the fields afterwards, such as DBFlow when it
     * loads a row.
     */
    public Comment() {
    }

    protected Comment(Parcel in) {
        id = in.readInt();
        postId = in.readInt();
        // Strings may be null; the parcel stores null and reads it back as null, so a null
        // replyName comes back null.
        userId = in.readString();
        userName = in.readString();
        replyUserId = in.readString();
        replyName = in.readString();
        content = in.readString();
        replyTime = in.readString();
        avatar = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(postId);
        dest.writeString(userId);
        dest.writeString(userName);
        dest.writeString(replyUserId);
        dest.writeString(replyName);
        dest.writeString(content);
        dest.writeString(replyTime);
        dest.writeString(avatar);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getId() {
        return id;
    }

    public int getPostId() {
        return postId;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getReplyUserId() {
        return replyUserId;
    }

    public String getReplyName() {
        return replyName;
    }

    public String getContent() {
        return content;
    }

    public String getReplyTime() {
        return replyTime;
    }

    public String getAvatar() {
        return avatar;
    }
}
