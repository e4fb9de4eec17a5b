/*
 * Holds the id of the table a button is configured on and whether that table is a slave table. It
 * is parcelled as the id string followed by a single flag byte. Until the setters run, the id is
 * null and the flag is false.
 */
package com.galveza.flowbase.model.appbutton;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The table a button is configured on.
 */
public class TableInfo implements Parcelable {

    private String tableId;
    private boolean slaveTable;

    public TableInfo() {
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

    protected TableInfo(Parcel in) {
        tableId = in.readString();
        // Reads the byte that writeToParcel wrote (1 for true, 0 for false) right after the id.
        // The two reads must stay in this order.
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

    public static final Creator<TableInfo> CREATOR = new Creator<TableInfo>() {
        @Override
        public TableInfo createFromParcel(Parcel in) {
            return new TableInfo(in);
        }

        @Override
        public TableInfo[] newArray(int size) {
            return new TableInfo[size];
        }
    };
}
