/*
 * A child row placed under a group row. It reports CHILD_TYPE and parcels only the base fields, so
 * groupItem and categoryId come back null after a parcel round trip.
 */
package com.altano.appresource.entity;

import android.os.Parcel;

public class RGChildItem extends RGBaseItem {



    
    /**
     * Back-reference to the owning group row. It is not parceled, and it is only set through
     * setGroupItem.
     */
    private RGGroupItem groupItem;

    private String categoryId;

    public String getCategoryId() {
        return categoryId;
    }

    public RGGroupItem getGroupItem() {
        return groupItem;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public void setGroupItem(RGGroupItem groupItem) {
        this.groupItem = groupItem;
    }

    public RGChildItem() {
    }

    @Override
    public int type() {
        return CHILD_TYPE;
    }
    public static final Creator<RGChildItem> CREATOR = new Creator<RGChildItem>() {
        @Override
        public RGChildItem createFromParcel(Parcel source) {
            return new RGChildItem(source);
        }

        @Override
        public RGChildItem[] newArray(int size) {
            return new RGChildItem[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Adds nothing to the base fields.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }

    public RGChildItem(Parcel in) {
        super(in);
    }
}
