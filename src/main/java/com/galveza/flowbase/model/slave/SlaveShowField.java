/*
 * A pair of table and field ids that Slave keeps in associateShowFieldList and parcels through
 * CREATOR. table is written first and field second, and both are read back in that order.
 */
package com.galveza.flowbase.model.slave;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A field (table + field id) shown for each row of an associated app.
 */
public class SlaveShowField implements Parcelable {

    private String table;
    private String field;

    public SlaveShowField() {
    }

    /**
     * A null written by writeString reads back as null, so an unset table or field stays unset.
     */
    protected SlaveShowField(Parcel in) {
        table = in.readString();
        field = in.readString();
    }

    public String getTable() {
        return table;
    }

    public void setTable(String table) {
        this.table = table;
    }

    public String getField() {
        return field;
    }

    public void setField(String field) {
        this.field = field;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Swapping these two writes without swapping the reads would exchange table and field on
        // the other side. Because both values are strings, nothing would report the error.
        dest.writeString(table);
        dest.writeString(field);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SlaveShowField> CREATOR = new Creator<SlaveShowField>() {
        @Override
        public SlaveShowField createFromParcel(Parcel in) {
            return new SlaveShowField(in);
        }

        @Override
        public SlaveShowField[] newArray(int size) {
            return new SlaveShowField[size];
        }
    };
}
