/*
 * One sub-table row that can be parcelled. writeToParcel writes the ids, the key column, the
 * disable flag, the fields and the permission, and the protected constructor reads them back in
 * that same order. The fields are read through Field.CREATOR and the permission through
 * SlaveItemPermission's class loader.
 */
package com.galveza.flowbase.model.slave;

import android.os.Parcel;
import android.os.Parcelable;

import com.galveza.flowbase.model.FlowData;
import com.galveza.flowbase.model.field.Field;
import com.galveza.flowbase.model.slave.assciate.AssociateItemData;

import java.util.ArrayList;
import java.util.List;

/**
 * One record (row) of a sub-table. A linked workflow row carries its FlowData, an associated
 * row its AssociateItemData; neither is parcelled.
 */
public class SlaveItem implements Parcelable {

    public String id;
    public String slaveId;
    public String slaveName;
    public String slaveKeyColumn;
    /** Non-zero when the row is disabled (failed its rules). */
    public int disable;
    public List<Field> fields = new ArrayList<>();
    public SlaveItemPermission slaveItemPermission;
    public FlowData flowData;
    public AssociateItemData associateData;

    public SlaveItem() {
    }

    protected SlaveItem(Parcel in) {
        id = in.readString();
        slaveId = in.readString();
        slaveName = in.readString();
        slaveKeyColumn = in.readString();
        // disable travels as a full int, so any non-zero value keeps its exact number across the
        // Parcel.
        disable = in.readInt();
        // A null fields list is written as a null marker and comes back null, not as the empty
        // default list.
        fields = in.createTypedArrayList(Field.CREATOR);
        slaveItemPermission = in.readParcelable(SlaveItemPermission.class.getClassLoader());
    }

    /**
     * The order here must match the constructor step by step. Moving disable after fields, for
     * example, would make the reader take list data as the int.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(slaveId);
        dest.writeString(slaveName);
        dest.writeString(slaveKeyColumn);
        dest.writeInt(disable);
        dest.writeTypedList(fields);
        dest.writeParcelable(slaveItemPermission, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SlaveItem> CREATOR = new Creator<SlaveItem>() {
        @Override
        public SlaveItem createFromParcel(Parcel in) {
            return new SlaveItem(in);
        }

        @Override
        public SlaveItem[] newArray(int size) {
            return new SlaveItem[size];
        }
    };
}
