/*
 * A bean for a picker entry with id, name, type and avatar strings. It is sent through parcels by
 * writeToParcel and the CREATOR, and it is Serializable as well. Unlike the search items it has no
 * base class, no kind constant and no equality override, so two instances are equal only when they
 * are the same object.
 */
package com.altano.appresource.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * A member, department or "all participants" entry offered by the @-mention org picker.
 * Parcelable because the picker hands the chosen entries back in its result Intent.
 */
public class DiscussAtOrgItem implements Serializable, Parcelable {

    public static final Creator<DiscussAtOrgItem> CREATOR = new Creator<DiscussAtOrgItem>() {
        @Override
        public DiscussAtOrgItem createFromParcel(Parcel in) {
            // Builds through the implicit no-argument constructor and assigns the fields directly.
            // It reads them in the order writeToParcel writes them: id, name, type, avatar.
            DiscussAtOrgItem item = new DiscussAtOrgItem();
            item.id = in.readString();
            item.name = in.readString();
            item.type = in.readString();
            item.avatar = in.readString();
            return item;
        }

        @Override
        public DiscussAtOrgItem[] newArray(int size) {
            return new DiscussAtOrgItem[size];
        }
    };

    private String id;
    private String name;
    private String type;
    private String avatar;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    @Override
    public int describeContents() {
        // Nothing special is written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(type);
        dest.writeString(avatar);
    }
}
