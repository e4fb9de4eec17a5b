/*
 * A sort rule that Slave holds and parcels with writeParcelable. Its three strings go in the order
 * fieldId, fieldTableId, sortBy, and the constructor reads them in that same order.
 */
package com.galveza.flowbase.model.slave;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Sort rule of a sub-table ("slave_rule_field"): the field and table to sort by and the direction.
 */
public class SortField implements Parcelable {

    private String fieldId;
    private String fieldTableId;
    private String sortBy;

    public SortField() {
    }

    /**
     * All three members are strings, so reading them in the wrong order is never detected. The
     * values would simply land in the wrong members.
     */
    protected SortField(Parcel in) {
        fieldId = in.readString();
        fieldTableId = in.readString();
        sortBy = in.readString();
    }

    public String getFieldId() {
        return fieldId;
    }

    public void setFieldId(String fieldId) {
        this.fieldId = fieldId;
    }

    public String getFieldTableId() {
        return fieldTableId;
    }

    public void setFieldTableId(String fieldTableId) {
        this.fieldTableId = fieldTableId;
    }

    public String getSortBy() {
        return sortBy;
    }

    public void setSortBy(String sortBy) {
        this.sortBy = sortBy;
    }

    /**
     * flags is not used here, because the rule writes no nested Parcelable.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(fieldId);
        dest.writeString(fieldTableId);
        dest.writeString(sortBy);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Slave's readParcelable finds this CREATOR through SortField's class loader and uses it to
     * rebuild the rule.
     */
    public static final Creator<SortField> CREATOR = new Creator<SortField>() {
        @Override
        public SortField createFromParcel(Parcel in) {
            return new SortField(in);
        }

        @Override
        public SortField[] newArray(int size) {
            return new SortField[size];
        }
    };
}
