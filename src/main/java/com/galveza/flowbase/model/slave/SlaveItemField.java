/*
 * A single card value that can be parcelled. Only fieldValue and warn cross the Parcel, so an
 * unparcelled copy starts with colorValue null.
 */
package com.galveza.flowbase.model.slave;

import android.os.Parcel;
import android.os.Parcelable;

import com.galveza.flowbase.model.colorvalue.ColorValue;

/**
 * One value shown on a sub-table row card; warn marks a value that failed its rule, colorValue
 * the colour rule it matched (not parcelled).
 */
public class SlaveItemField implements Parcelable {

    private String fieldValue;
    private boolean warn;
    private ColorValue colorValue;

    public SlaveItemField() {
    }

    protected SlaveItemField(Parcel in) {
        fieldValue = in.readString();
        // warn is one byte; 1 is written for true, and any non-zero byte reads as true.
        warn = in.readByte() != 0;
    }

    public String getFieldValue() {
        return fieldValue;
    }

    public void setFieldValue(String fieldValue) {
        this.fieldValue = fieldValue;
    }

    public boolean isWarn() {
        return warn;
    }

    public void setWarn(boolean warn) {
        this.warn = warn;
    }

    public ColorValue getColorValue() {
        return colorValue;
    }

    public void setColorValue(ColorValue colorValue) {
        this.colorValue = colorValue;
    }

    /**
     * Writes fieldValue first and warn second, the same order the constructor reads them; adding
     * colorValue would need a write and a read at the same position.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(fieldValue);
        dest.writeByte(warn ? (byte) 1 : (byte) 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SlaveItemField> CREATOR = new Creator<SlaveItemField>() {
        @Override
        public SlaveItemField createFromParcel(Parcel in) {
            return new SlaveItemField(in);
        }

        @Override
        public SlaveItemField[] newArray(int size) {
            return new SlaveItemField[size];
        }
    };
}
