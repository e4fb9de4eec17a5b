// Stand-in for RongCloud IMLib's io.rong.common.ParcelUtils (not served by any registry): null-safe
// Parcel reads and writes; each value is preceded by a presence flag so that null round-trips.
package io.rong.common;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Reads and writes only String, Integer and Parcelable values, each behind an int presence flag;
 * RongCloud's ParcelUtils also covers further types such as Long and lists.
 */
public class ParcelUtils {
    private static final int EXIST = 1;
    private static final int NULL = 0;

    public static void writeToParcel(Parcel out, String value) {
        if (value == null) {
            out.writeInt(NULL);
        } else {
            out.writeInt(EXIST);
            out.writeString(value);
        }
    }

    public static void writeToParcel(Parcel out, Integer value) {
        if (value == null) {
            out.writeInt(NULL);
        } else {
            out.writeInt(EXIST);
            out.writeInt(value);
        }
    }

    public static void writeToParcel(Parcel out, Parcelable value) {
        if (value == null) {
            out.writeInt(NULL);
        } else {
            out.writeInt(EXIST);
            out.writeParcelable(value, 0);
        }
    }

    public static String readFromParcel(Parcel in) {
        return in.readInt() == EXIST ? in.readString() : null;
    }

    public static Integer readIntFromParcel(Parcel in) {
        return in.readInt() == EXIST ? in.readInt() : null;
    }

    public static <T extends Parcelable> T readFromParcel(Parcel in, Class<T> cls) {
        return in.readInt() == EXIST ? in.readParcelable(cls.getClassLoader()) : null;
    }

}
