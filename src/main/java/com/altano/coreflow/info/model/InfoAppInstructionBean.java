/*
 * A Parcelable holder of four strings, so it can be passed between Android components.
 * writeToParcel writes title, version, description and image, and the Parcel constructor reads
 * them back in that same order.
 */
package com.altano.coreflow.info.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An app's title, version, description and picture ("app_info").
 */
public class InfoAppInstructionBean implements Parcelable {

    private String title;
    private String version;
    private String description;
    private String image;

    public InfoAppInstructionBean() {
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    /**
     * Must read in the order writeToParcel writes. A field added or moved in one method but not
     * the other shifts every later value into the wrong field. Null strings round-trip as null.
     */
    protected InfoAppInstructionBean(Parcel in) {
        title = in.readString();
        version = in.readString();
        description = in.readString();
        image = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(version);
        dest.writeString(description);
        dest.writeString(image);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android rebuilds single instances and arrays through this object when reading a Parcel. It
     * must stay public static final and keep the name CREATOR.
     */
    public static final Creator<InfoAppInstructionBean> CREATOR = new Creator<InfoAppInstructionBean>() {
        @Override
        public InfoAppInstructionBean createFromParcel(Parcel in) {
            return new InfoAppInstructionBean(in);
        }

        @Override
        public InfoAppInstructionBean[] newArray(int size) {
            return new InfoAppInstructionBean[size];
        }
    };
}
