/*
 * A Parcelable block holding a name and a list of InfoBlockField. The list is written as a typed
 * list, so each field is parceled through InfoBlockField's own writeToParcel and rebuilt through
 * its CREATOR.
 */
package com.altano.coreflow.info.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * A block (group) of fields on a record's detail page: its name and fields.
 */
public class InfoBlock implements Parcelable {

    private String name;
    /**
     * Starts empty, but setBlockFields may store null. A null list is then written and read back
     * as null, not empty.
     */
    private List<InfoBlockField> blockFields = new ArrayList<>();

    public InfoBlock() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<InfoBlockField> getBlockFields() {
        return blockFields;
    }

    public void setBlockFields(List<InfoBlockField> blockFields) {
        this.blockFields = blockFields;
    }

    protected InfoBlock(Parcel in) {
        name = in.readString();
        // createTypedArrayList rebuilds each element with InfoBlockField.CREATOR. It must come
        // after the name, matching the write order in writeToParcel.
        blockFields = in.createTypedArrayList(InfoBlockField.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeTypedList(blockFields);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<InfoBlock> CREATOR = new Creator<InfoBlock>() {
        @Override
        public InfoBlock createFromParcel(Parcel in) {
            return new InfoBlock(in);
        }

        @Override
        public InfoBlock[] newArray(int size) {
            return new InfoBlock[size];
        }
    };
}
