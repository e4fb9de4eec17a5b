/*
 * Holds one sub-table with its rows and moves it between Android components in a Parcel. The
 * protected constructor reads the fields back in exactly the order writeToParcel writes them, and
 * CREATOR calls that constructor. Rows, associate show fields and the sort rule are written
 * through their own Parcelable code, so their layouts sit nested inside this one.
 */
package com.galveza.flowbase.model.slave;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * A sub-table of a record: a slave table ("slave"), a linked sub-app ("subapp") or an associated
 * app ("associate"), with the items loaded for it.
 */
public class Slave implements Parcelable {

    public String slaveId;
    public String slaveName;
    /** "slave", "subapp" or "associate". */
    public String slaveType;
    public String slave_key;
    public boolean display = true;
    public boolean needDiaplay = true;
    public boolean isAdd = false;
    public boolean required = false;
    public List<String> showFields = new ArrayList<>();
    public List<SlaveItem> slaveItems;
    /** Linked sub-app: its app id, module ("workflow" or "information"), icon and colour. */
    public String childAppId;
    public String childType;
    public String childIcon;
    public String color;
    /** Tables of a linked workflow sub-app. */
    public List<String> wf_tables;
    public List<SlaveShowField> associateShowFieldList;
    private SortField sortField;

    public Slave() {
    }

    protected Slave(Parcel in) {
        slaveId = in.readString();
        slaveName = in.readString();
        slaveType = in.readString();
        slave_key = in.readString();
        // Each boolean travels as one byte, 1 for true and 0 for false, and any non-zero byte
        // reads back as true.
        display = in.readByte() != 0;
        needDiaplay = in.readByte() != 0;
        isAdd = in.readByte() != 0;
        required = in.readByte() != 0;
        // A null list is written as a null marker and createStringArrayList returns null for it,
        // so a null showFields or wf_tables stays null instead of becoming the empty default.
        showFields = in.createStringArrayList();
        // Rows are rebuilt through SlaveItem.CREATOR, so a row of a linked workflow or associated
        // app comes back without its FlowData or AssociateItemData.
        slaveItems = in.createTypedArrayList(SlaveItem.CREATOR);
        childAppId = in.readString();
        childType = in.readString();
        childIcon = in.readString();
        color = in.readString();
        wf_tables = in.createStringArrayList();
        associateShowFieldList = in.createTypedArrayList(SlaveShowField.CREATOR);
        // readParcelable needs a class loader that can find SortField, and a null sortField
        // written by writeParcelable reads back as null.
        sortField = in.readParcelable(SortField.class.getClassLoader());
    }

    public SortField getSortField() {
        return sortField;
    }

    public void setSortField(SortField sortField) {
        this.sortField = sortField;
    }

    /**
     * Must write the same fields in the same order as the Parcel constructor reads them. A field
     * added to only one side shifts every later read, and the string and list reads would then
     * silently take the wrong values.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(slaveId);
        dest.writeString(slaveName);
        dest.writeString(slaveType);
        dest.writeString(slave_key);
        dest.writeByte(display ? (byte) 1 : (byte) 0);
        dest.writeByte(needDiaplay ? (byte) 1 : (byte) 0);
        dest.writeByte(isAdd ? (byte) 1 : (byte) 0);
        dest.writeByte(required ? (byte) 1 : (byte) 0);
        dest.writeStringList(showFields);
        dest.writeTypedList(slaveItems);
        dest.writeString(childAppId);
        dest.writeString(childType);
        dest.writeString(childIcon);
        dest.writeString(color);
        dest.writeStringList(wf_tables);
        dest.writeTypedList(associateShowFieldList);
        dest.writeParcelable(sortField, flags);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are set.
        return 0;
    }

    public static final Creator<Slave> CREATOR = new Creator<Slave>() {
        @Override
        public Slave createFromParcel(Parcel in) {
            return new Slave(in);
        }

        @Override
        public Slave[] newArray(int size) {
            return new Slave[size];
        }
    };
}
