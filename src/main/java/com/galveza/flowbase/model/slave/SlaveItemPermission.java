/*
 * Two flags for a row, parcelled as two bytes in the order access_edit, then access_delete. The
 * constructor and writeToParcel must keep that order, or the two flags swap without any error.
 */
package com.galveza.flowbase.model.slave;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * What the user may do with one sub-table row.
 */
public class SlaveItemPermission implements Parcelable {

    public boolean access_edit;
    public boolean access_delete;

    /**
     * A new permission has both flags false, so edit and delete are off until they are set.
     */
    public SlaveItemPermission() {
    }

    protected SlaveItemPermission(Parcel in) {
        access_edit = in.readByte() != 0;
        access_delete = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte(access_edit ? (byte) 1 : (byte) 0);
        dest.writeByte(access_delete ? (byte) 1 : (byte) 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SlaveItemPermission> CREATOR = new Creator<SlaveItemPermission>() {
        @Override
        public SlaveItemPermission createFromParcel(Parcel in) {
            return new SlaveItemPermission(in);
        }

        @Override
        public SlaveItemPermission[] newArray(int size) {
            return new SlaveItemPermission[size];
        }
    };
}
