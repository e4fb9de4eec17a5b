/*
 * Holds the id of one step on a flow row that is the user's to handle, and parcels it as a single
 * string, written and read at the same position.
 */
package com.galveza.flowbase.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A step of a flow row that is the user's to handle.
 */
public class MyStepsEntity implements Parcelable {

    private String step_id;

    public MyStepsEntity() {
    }

    public String getStep_id() {
        return step_id;
    }

    public void setStep_id(String step_id) {
        this.step_id = step_id;
    }

    /**
     * A null step_id survives the round trip as null.
     */
    protected MyStepsEntity(Parcel in) {
        step_id = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(step_id);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<MyStepsEntity> CREATOR = new Creator<MyStepsEntity>() {
        @Override
        public MyStepsEntity createFromParcel(Parcel in) {
            return new MyStepsEntity(in);
        }

        @Override
        public MyStepsEntity[] newArray(int size) {
            return new MyStepsEntity[size];
        }
    };
}
