package com.altano.appresource.util;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Deep copies of Parcelables.
 */
public class ParcelHelper {

    /** A copy made by writing the object to a Parcel and reading it back; null for null. */
    public static Parcelable copy(Parcelable source) {
        if (source == null) {
            return null;
        }
        Parcel parcel = Parcel.obtain();
        try {
            parcel.writeParcelable(source, 0);
            parcel.setDataPosition(0);
            return parcel.readParcelable(source.getClass().getClassLoader());
        } finally {
            parcel.recycle();
        }
    }
}
