/*
 * Holds a table id and a slave-table flag for the table a custom button writes to, and parcels
 * them as a string followed by one byte. Its layout matches TableInfo member for member, but each
 * class is written and read through its own CREATOR.
 */
package com.galveza.flowbase.model.appbutton;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The table a custom button writes to, and whether it is a slave table.
 */
public class InfoLinkTable implements Parcelable {

    private String tableId;
    private boolean slaveTable;

    public InfoLinkTable() {
    }

    public String getTableId() {
        return tableId;
    }

    public void setTableId(String tableId) {
        this.tableId = tableId;
    }

    public boolean isSlaveTable() {
        return slaveTable;
    }

    public void setSlaveTable(boolean slaveTable) {
        this.slaveTable = slaveTable;
    }

    protected InfoLinkTable(Parcel in) {
        tableId = in.readString();
        // The flag travels as byte 1 for true and 0 for false. Any non-zero byte reads back as
        // true.
        slaveTable = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(tableId);
        dest.writeByte(slaveTable ? (byte) 1 : (byte) 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<InfoLinkTable> CREATOR = new Creator<InfoLinkTable>() {
        @Override
        public InfoLinkTable createFromParcel(Parcel in) {
            return new InfoLinkTable(in);
        }

        @Override
        public InfoLinkTable[] newArray(int size) {
            return new InfoLinkTable[size];
        }
    };
}
