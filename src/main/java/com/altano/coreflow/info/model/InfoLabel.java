/*
 * A Parcelable label with public fields that callers set directly. Its second-level labels are
 * parceled recursively with this same class, so a whole label tree round-trips through a Parcel.
 */
package com.altano.coreflow.info.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.altano.coreflow.entity.ViewBean;

import java.util.List;

/**
 * A label (tab) of an app's list: id, name, type ("1" for a saved filter), its view and its
 * second-level labels.
 */
public class InfoLabel implements Parcelable {

    public String id;
    public String name;
    public String type;
    public ViewBean customView;
    public List<InfoLabel> twoLevelLabel;

    public InfoLabel() {
    }

    protected InfoLabel(Parcel in) {
        id = in.readString();
        name = in.readString();
        type = in.readString();
        // writeParcelable stores the class name with the object, so reading it needs ViewBean's
        // class loader. A null view round-trips as null.
        customView = in.readParcelable(ViewBean.class.getClassLoader());
        // Rebuilds each child with InfoLabel.CREATOR, recursing into the children's own
        // twoLevelLabel lists. A null list comes back as null.
        twoLevelLabel = in.createTypedArrayList(InfoLabel.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(type);
        dest.writeParcelable(customView, flags);
        dest.writeTypedList(twoLevelLabel);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<InfoLabel> CREATOR = new Creator<InfoLabel>() {
        @Override
        public InfoLabel createFromParcel(Parcel in) {
            return new InfoLabel(in);
        }

        @Override
        public InfoLabel[] newArray(int size) {
            return new InfoLabel[size];
        }
    };
}
