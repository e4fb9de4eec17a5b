/*
 * A Parcelable holder for one import field, so it can be passed between Android components.
 * writeToParcel writes the four strings, and the Parcel constructor reads them back in the same
 * order.
 */
package com.altano.coreflow.info.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A field of a sub-table import: its id, title, type of its datasource and the value to import.
 */
public class ImportFieldInfo implements Parcelable {

    private String fieldId;
    private String title;
    private String datasourceType;
    private String fieldValue;

    public ImportFieldInfo() {
    }

    public String getFieldId() {
        return fieldId;
    }

    public void setFieldId(String fieldId) {
        this.fieldId = fieldId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDatasourceType() {
        return datasourceType;
    }

    public void setDatasourceType(String datasourceType) {
        this.datasourceType = datasourceType;
    }

    public String getFieldValue() {
        return fieldValue;
    }

    public void setFieldValue(String fieldValue) {
        this.fieldValue = fieldValue;
    }

    /**
     * Reads in exactly the order writeToParcel writes: fieldId, title, datasourceType, fieldValue.
     * Adding or reordering a field means changing both methods together, or values land in the
     * wrong field.
     */
    protected ImportFieldInfo(Parcel in) {
        fieldId = in.readString();
        title = in.readString();
        datasourceType = in.readString();
        fieldValue = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(fieldId);
        dest.writeString(title);
        dest.writeString(datasourceType);
        dest.writeString(fieldValue);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android rebuilds single instances and arrays through this object. It must stay public static
     * final and keep the name CREATOR.
     */
    public static final Creator<ImportFieldInfo> CREATOR = new Creator<ImportFieldInfo>() {
        @Override
        public ImportFieldInfo createFromParcel(Parcel in) {
            return new ImportFieldInfo(in);
        }

        @Override
        public ImportFieldInfo[] newArray(int size) {
            return new ImportFieldInfo[size];
        }
    };
}
