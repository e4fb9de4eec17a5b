/*
 * Carries one picture as public fields that DBFlow saves through BaseModel and that can be sent in
 * a Parcel. writeToParcel and the parcel constructor use the same fixed order: two ints, two
 * strings, two ints. A change to one needs the same change to the other. Only the address and size
 * fields have setters; id and postId are set directly.
 */
package com.galveza.db.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.raizlabs.android.dbflow.structure.BaseModel;

/**
 * A picture: its original and thumbnail addresses and pixel size. Pictures of work-world posts
 * are stored in the `PictureEntity` table (see PictureEntity_Table) and loaded for their post
 * through postId; elsewhere it is passed around as a plain picture.
 */
public class PictureEntity extends BaseModel implements Parcelable {
    /**
     * Required by Parcelable to rebuild pictures from a parcel and to size arrays of them.
     */
    public static final Creator<PictureEntity> CREATOR = new Creator<PictureEntity>() {
        @Override
        public PictureEntity createFromParcel(Parcel in) {
            return new PictureEntity(in);
        }

        @Override
        public PictureEntity[] newArray(int size) {
            return new PictureEntity[size];
        }
    };

    public int id;
    public int postId;
    public String original;
    public String thumbnail;
    /**
     * Pixel size; both stay 0 when unset.
     */
    public int width;
    public int height;

    public PictureEntity() {
    }

    protected PictureEntity(Parcel in) {
        id = in.readInt();
        postId = in.readInt();
        original = in.readString();
        thumbnail = in.readString();
        // Ints and strings alternate in the parcel, so reading them in any other order returns
        // wrong values for every later field.
        width = in.readInt();
        height = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(postId);
        dest.writeString(original);
        dest.writeString(thumbnail);
        dest.writeInt(width);
        dest.writeInt(height);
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

    public String getOriginal() {
        return original;
    }

    public void setOriginal(String original) {
        this.original = original;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }
}
