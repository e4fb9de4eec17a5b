/*
 * A row that belongs to no group. It reports UNGROUP_TYPE and carries a roles string, which is
 * parceled after the base fields in the same position on both write and read.
 */
package com.altano.appresource.entity;

import android.os.Parcel;

public class RGUnGroupItem extends RGBaseItem {

    private String roles;
    public RGUnGroupItem() {
    }

    @Override
    public int type() {
        return UNGROUP_TYPE;
    }

    public String getRoles() {
        return roles;
    }

    public void setRoles(String roles) {
        this.roles = roles;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.roles);
    }

    public RGUnGroupItem(Parcel in) {
        super(in);
        this.roles = in.readString();
    }

    public static final Creator<RGUnGroupItem> CREATOR = new Creator<RGUnGroupItem>() {
        @Override
        public RGUnGroupItem createFromParcel(Parcel source) {
            return new RGUnGroupItem(source);
        }

        @Override
        public RGUnGroupItem[] newArray(int size) {
            return new RGUnGroupItem[size];
        }
    };
}
