/*
 * Carries the single message text of an urge and parcels it as one string.
 */
package com.galveza.flowbase.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An urge ("催办") sent on a flow row.
 */
public class Urge implements Parcelable {

    /**
     * Public and accessed directly; a null msg survives a parcel round trip as null.
     */
    public String msg;

    public Urge() {
    }

    protected Urge(Parcel in) {
        msg = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(msg);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Urge> CREATOR = new Creator<Urge>() {
        @Override
        public Urge createFromParcel(Parcel in) {
            return new Urge(in);
        }

        @Override
        public Urge[] newArray(int size) {
            return new Urge[size];
        }
    };
}
