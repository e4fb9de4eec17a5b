/*
 * A group row that holds its child rows in a list and reports GROUP_TYPE. The parcel adds roles
 * after the base fields. categoryId and children are not parceled, so a rebuilt group has a null
 * categoryId and an empty children list.
 */
package com.altano.appresource.entity;

import android.os.Parcel;

import java.util.ArrayList;

/**
 * 该item包含多个RGChildItem
 *
 */
public class RGGroupItem extends RGBaseItem {



    private String roles;
    private String categoryId;
    // 该item包含的子item的ArrayList
    private ArrayList<RGChildItem> children = new ArrayList<>();


    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    /**
     * Appends to whatever list is current, which setChildren may have replaced. It does not set
     * the child's groupItem back-reference.
     */
    public void addChild(RGChildItem roleItem) {
        children.add(roleItem);
    }

    public ArrayList<RGChildItem> getChildren() {
        return children;
    }

    public String getRoles() {
        return roles;
    }

    public void setChildren(ArrayList<RGChildItem> children) {
        this.children = children;
    }

    public void setRoles(String roles) {
        this.roles = roles;
    }

    public RGGroupItem() {}



    @Override
    public int type() {
        return GROUP_TYPE;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * roles goes right after the base fields, matching the read in the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.roles);
    }

    public RGGroupItem(Parcel in) {
        super(in);
        this.roles = in.readString();
    }

    public static final Creator<RGGroupItem> CREATOR = new Creator<RGGroupItem>() {
        @Override
        public RGGroupItem createFromParcel(Parcel source) {
            return new RGGroupItem(source);
        }

        @Override
        public RGGroupItem[] newArray(int size) {
            return new RGGroupItem[size];
        }
    };
}
