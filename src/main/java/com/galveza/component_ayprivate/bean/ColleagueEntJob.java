/*
 * Holds an enterprise id and name, a main job string and a list of other job strings, and moves
 * them through an Android Parcel. writeToParcel writes the four fields in a fixed order. Both the
 * Parcel constructor and readFromParcel read them back in that same order, so all three must
 * change together or values land in the wrong fields.
 */
package com.galveza.component_ayprivate.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class ColleagueEntJob implements Parcelable {

    public ColleagueEntJob(Parcel in) {
        entId = in.readString();
        entName = in.readString();
        mainJob = in.readString();
        // The order must match writeToParcel exactly. If a null list was written,
        // createStringArrayList returns null, which replaces the default empty list.
        otherJobs = in.createStringArrayList();
    }
    public ColleagueEntJob()
    {

    }

    public static final Creator<ColleagueEntJob> CREATOR = new Creator<ColleagueEntJob>() {
        @Override
        public ColleagueEntJob createFromParcel(Parcel in) {
            return new ColleagueEntJob(in);
        }

        @Override
        public ColleagueEntJob[] newArray(int size) {
            return new ColleagueEntJob[size];
        }
    };

    public String entId;

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Overwrites all four fields of an existing instance, reading from the parcel's current
     * position.
     */
    public void readFromParcel(Parcel dest) {
        entId = dest.readString();
        entName = dest.readString();
        mainJob = dest.readString();
        otherJobs = dest.createStringArrayList();
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(entId);
        dest.writeString(entName);
        dest.writeString(mainJob);
        dest.writeStringList(otherJobs);
    }

    public String entName;
    public String mainJob;
    /**
     * Instances built with the no-argument constructor start with this empty list rather than
     * null.
     */
    public List<String> otherJobs = new ArrayList<>();
}
