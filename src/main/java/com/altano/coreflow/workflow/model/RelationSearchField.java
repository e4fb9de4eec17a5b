/*
 * Parcelable bean of six strings: dsTableId, dsFieldId, dsType, title, type and fieldId.
 * writeToParcel, the Parcel constructor and readFromParcel all use exactly that order, so adding
 * or moving a field means changing all three. Apart from parceling, the class only stores values
 * through plain getters and setters.
 */
package com.altano.coreflow.workflow.model;

import android.os.Parcel;
import android.os.Parcelable;

public class RelationSearchField implements Parcelable {

    private String dsTableId ;
    private String dsFieldId ;
    private String dsType ;
    private String title ;
    private String type;
    private String fieldId;

    public String getDsFieldId() {
        return dsFieldId;
    }

    public String getDsTableId() {
        return dsTableId;
    }

    public String getDsType() {
        return dsType;
    }

    public String getFieldId() {
        return fieldId;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    /**
     * Refills an existing instance from a Parcel instead of creating a new one. It repeats the
     * constructor's read sequence exactly and must stay in step with writeToParcel.
     */
    public void readFromParcel(Parcel in){
        dsTableId = in.readString();
        dsFieldId = in.readString();
        dsType = in.readString();
        title = in.readString();
        type = in.readString();
        fieldId = in.readString();
    }

    public void setDsFieldId(String dsFieldId) {
        this.dsFieldId = dsFieldId;
    }

    public void setDsTableId(String dsTableId) {
        this.dsTableId = dsTableId;
    }

    public void setDsType(String dsType) {
        this.dsType = dsType;
    }

    public void setFieldId(String fieldId) {
        this.fieldId = fieldId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(dsTableId);
        dest.writeString(dsFieldId);
        dest.writeString(dsType);
        dest.writeString(title);
        dest.writeString(type);
        dest.writeString(fieldId);
    }

    /**
     * Creates instances through the Parcel constructor, not through readFromParcel.
     */
    public static final Creator<RelationSearchField> CREATOR = new Creator<RelationSearchField>() {
        @Override
        public RelationSearchField createFromParcel(Parcel in) {
            return new RelationSearchField(in);
        }

        @Override
        public RelationSearchField[] newArray(int size) {
            return new RelationSearchField[size];
        }
    };

    public RelationSearchField(Parcel in) {
        dsTableId = in.readString();
        dsFieldId = in.readString();
        dsType = in.readString();
        title = in.readString();
        type = in.readString();
        fieldId = in.readString();
    }

    /**
     * Leaves every field null until the setters run.
     */
    public RelationSearchField(){}
}
