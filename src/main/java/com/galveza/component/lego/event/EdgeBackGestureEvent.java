/*
 * Parcelable message that says whether the edge back gesture should be on or off for the context
 * identified by a stored hash code. The hash code is fixed at construction, while the enable flag
 * can be changed later through its setter.
 */
package com.galveza.component.lego.event;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

public class EdgeBackGestureEvent implements Parcelable {
    private final int contextHashCode;

    /**
     * Both constructors assign this field, so the default of true is always replaced.
     */
    private boolean enable = true;

    public EdgeBackGestureEvent(int contextHashCode, boolean enable) {
        this.contextHashCode = contextHashCode;
        this.enable = enable;
    }

    public int getContextHashCode() {
        return contextHashCode;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        // The write order, a byte for enable and then the int, must match the reads in the Parcel
        // constructor; for example, enable false with hash 42 writes byte 0 and then 42.
        dest.writeByte((byte) (this.enable ? 1 : 0));
        dest.writeInt(this.contextHashCode);
    }

    public EdgeBackGestureEvent(Parcel in) {
        this.enable = in.readByte() != 0;
        this.contextHashCode = in.readInt();
    }

    public static final Creator<EdgeBackGestureEvent> CREATOR = new Creator<EdgeBackGestureEvent>() {
        @Override
        public EdgeBackGestureEvent createFromParcel(Parcel source) {
            return new EdgeBackGestureEvent(source);
        }

        @Override
        public EdgeBackGestureEvent[] newArray(int size) {
            return new EdgeBackGestureEvent[size];
        }
    };
}
