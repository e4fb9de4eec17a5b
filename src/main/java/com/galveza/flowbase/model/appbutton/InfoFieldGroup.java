/*
 * Holds one mapping row: a source InfoField, a target InfoField, a literal source value with its
 * value type, and an int disabled flag. It parcels the row for passing between components. The two
 * InfoField members are nested Parcelables, written with writeParcelable and read back with
 * readParcelable, so each keeps its own four-string layout inside this row's layout. Nothing in
 * this class checks sourceValType or disabled.
 */
package com.galveza.flowbase.model.appbutton;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One row of a button's field mapping: the target field gets the source field's value, or
 * sourceVal when sourceValType is "custom-source". disabled 1 means the target is not writable.
 */
public class InfoFieldGroup implements Parcelable {

    private InfoField sourceField;
    private InfoField targetField;
    private String sourceVal;
    private String sourceValType;
    private int disabled;

    public InfoFieldGroup() {
    }

    public InfoField getSourceField() {
        return sourceField;
    }

    public void setSourceField(InfoField sourceField) {
        this.sourceField = sourceField;
    }

    public InfoField getTargetField() {
        return targetField;
    }

    public void setTargetField(InfoField targetField) {
        this.targetField = targetField;
    }

    public String getSourceVal() {
        return sourceVal;
    }

    public void setSourceVal(String sourceVal) {
        this.sourceVal = sourceVal;
    }

    public String getSourceValType() {
        return sourceValType;
    }

    public void setSourceValType(String sourceValType) {
        this.sourceValType = sourceValType;
    }

    public int getDisabled() {
        return disabled;
    }

    public void setDisabled(int disabled) {
        this.disabled = disabled;
    }

    protected InfoFieldGroup(Parcel in) {
        // Passes InfoField's class loader so the nested object can be rebuilt from the class name
        // that writeParcelable stored. A null field written by writeToParcel comes back as null.
        sourceField = in.readParcelable(InfoField.class.getClassLoader());
        targetField = in.readParcelable(InfoField.class.getClassLoader());
        // The strings follow the two nested objects, and disabled comes last, matching
        // writeToParcel. Any new member must be added at the same position on both sides.
        sourceVal = in.readString();
        sourceValType = in.readString();
        disabled = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(sourceField, flags);
        dest.writeParcelable(targetField, flags);
        dest.writeString(sourceVal);
        dest.writeString(sourceValType);
        dest.writeInt(disabled);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<InfoFieldGroup> CREATOR = new Creator<InfoFieldGroup>() {
        @Override
        public InfoFieldGroup createFromParcel(Parcel in) {
            return new InfoFieldGroup(in);
        }

        @Override
        public InfoFieldGroup[] newArray(int size) {
            return new InfoFieldGroup[size];
        }
    };
}
