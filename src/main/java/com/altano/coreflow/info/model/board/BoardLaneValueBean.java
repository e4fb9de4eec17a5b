/*
 * Makes a lane value Parcelable so it can travel in a Bundle or Intent; its single string is
 * written by writeToParcel and read back by the parcel constructor.
 */
package com.altano.coreflow.info.model.board;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A value of the board's match field that puts a record into this lane.
 */
public class BoardLaneValueBean implements Parcelable {

    private String value;

    public BoardLaneValueBean() {
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    /**
     * Reads exactly what writeToParcel writes, so any new field must be added to both in the same
     * order.
     */
    protected BoardLaneValueBean(Parcel in) {
        value = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null value is written as null and read back as null.
        dest.writeString(value);
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are held.
        return 0;
    }

    /**
     * Android looks up this static CREATOR field by name to rebuild instances from a parcel.
     */
    public static final Creator<BoardLaneValueBean> CREATOR = new Creator<BoardLaneValueBean>() {
        @Override
        public BoardLaneValueBean createFromParcel(Parcel in) {
            return new BoardLaneValueBean(in);
        }

        @Override
        public BoardLaneValueBean[] newArray(int size) {
            return new BoardLaneValueBean[size];
        }
    };
}
