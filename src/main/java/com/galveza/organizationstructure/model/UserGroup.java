/*
 * Carries one user group, with its id, name, count and creation time; UserGroupFragment parses it
 * from JSON, and it can travel in a Parcel.
 */
package com.galveza.organizationstructure.model;

import android.os.Parcel;
import android.os.Parcelable;

public class UserGroup implements Parcelable {
    /**
     * Rebuilds groups through the Parcel constructor, which reads the fields in the order
     * writeToParcel writes them.
     */
    public static final Parcelable.Creator<UserGroup> CREATOR = new Parcelable.Creator<UserGroup>() {

        @Override // android.os.Parcelable.Creator
        public UserGroup createFromParcel(Parcel parcel) {
            return new UserGroup(parcel);
        }

        @Override // android.os.Parcelable.Creator
        public UserGroup[] newArray(int size) {
            return new UserGroup[size];
        }
    };
    private int count;
    private String create_time;
    private String id;
    private String name;

    /**
     * Lets JSON.parseObject create an instance and fill it through the setters.
     */
    public UserGroup() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getCount() {
        return this.count;
    }

    public String getCreate_time() {
        return this.create_time;
    }

    public String getId() {
        return this.id;
    }

    public String getName() {
        return this.name;
    }

    /**
     * Reads id, name, count and create_time in the same order as writeToParcel; changing one order
     * without the other assigns values to the wrong fields.
     */
    public void readFromParcel(Parcel parcel) {
        this.id = parcel.readString();
        this.name = parcel.readString();
        this.count = parcel.readInt();
        this.create_time = parcel.readString();
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // The order here defines the parcel format: id, name, count, then create_time.
        parcel.writeString(this.id);
        parcel.writeString(this.name);
        parcel.writeInt(this.count);
        parcel.writeString(this.create_time);
    }

    public UserGroup(Parcel parcel) {
        this.id = parcel.readString();
        this.name = parcel.readString();
        this.count = parcel.readInt();
        this.create_time = parcel.readString();
    }
}
