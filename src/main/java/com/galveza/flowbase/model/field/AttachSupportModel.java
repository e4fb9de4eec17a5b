/*
 * Records which attachment buttons are enabled for one field of one table, as a table id, a field
 * id and a list of button names. It parcels the two ids followed by the list, written with
 * writeStringList. The Parcel constructor reads them back in that order, using
 * createStringArrayList for the list.
 */
package com.galveza.flowbase.model.field;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * Attachment buttons ("systemBtn") configured for one field of one table, carried on the Field.
 */
public class AttachSupportModel implements Parcelable {

    private String tableId;
    private String fieldId;
    /**
     * Starts as an empty list, so a new instance can be added to without a null check. setSupports
     * may still replace it with null.
     */
    private List<String> supports = new ArrayList<>();

    public AttachSupportModel() {
    }

    protected AttachSupportModel(Parcel in) {
        tableId = in.readString();
        fieldId = in.readString();
        // Replaces the default empty list with a new ArrayList built from the parcel. A null list
        // written by writeStringList comes back as null here.
        supports = in.createStringArrayList();
    }

    public String getTableId() {
        return tableId;
    }

    public void setTableId(String tableId) {
        this.tableId = tableId;
    }

    public String getFieldId() {
        return fieldId;
    }

    public void setFieldId(String fieldId) {
        this.fieldId = fieldId;
    }

    public List<String> getSupports() {
        return supports;
    }

    public void setSupports(List<String> supports) {
        this.supports = supports;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(tableId);
        dest.writeString(fieldId);
        dest.writeStringList(supports);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<AttachSupportModel> CREATOR = new Creator<AttachSupportModel>() {
        @Override
        public AttachSupportModel createFromParcel(Parcel in) {
            return new AttachSupportModel(in);
        }

        @Override
        public AttachSupportModel[] newArray(int size) {
            return new AttachSupportModel[size];
        }
    };
}
