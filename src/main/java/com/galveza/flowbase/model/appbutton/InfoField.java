/*
 * Holds one field reference of a button's field mapping (id, title, the table it belongs to, and
 * type) as four nullable strings set through setters. It is Parcelable so it can be passed between
 * Android components. The Parcel constructor reads the strings in the same order writeToParcel
 * writes them, and CREATOR is what Parcel uses to rebuild instances.
 */
package com.galveza.flowbase.model.appbutton;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A field of a button's field mapping.
 */
public class InfoField implements Parcelable {

    private String id;
    private String title;
    private String belongs;
    private String type;

    public InfoField() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getBelongs() {
        return belongs;
    }

    public void setBelongs(String belongs) {
        this.belongs = belongs;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Reads id, title, belongs and type in exactly writeToParcel's order. Parcel data carries no
     * member names, so reordering either side alone swaps the values.
     */
    protected InfoField(Parcel in) {
        id = in.readString();
        title = in.readString();
        belongs = in.readString();
        type = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(title);
        dest.writeString(belongs);
        dest.writeString(type);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<InfoField> CREATOR = new Creator<InfoField>() {
        @Override
        public InfoField createFromParcel(Parcel in) {
            return new InfoField(in);
        }

        @Override
        public InfoField[] newArray(int size) {
            return new InfoField[size];
        }
    };
}
