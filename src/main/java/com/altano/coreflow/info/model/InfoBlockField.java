/*
 * A Parcelable description of one placed field, so it can be passed between Android components.
 * writeToParcel writes four strings, then rankMode as an int, then style as a nested Parcelable.
 * The Parcel constructor reads them back in that exact order, so the two methods must change
 * together.
 */
package com.altano.coreflow.info.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.galveza.flowbase.model.field.Field;

/**
 * A field placed in a block: the field id (field), its type, a label's text (value) or the field
 * it labels (relativeField), rank mode (1: title above value) and style.
 */
public class InfoBlockField implements Parcelable {

    private String field;
    private String type;
    private String value;
    private String relativeField;
    /**
     * A plain int that defaults to 0 when unset. Only the value 1 is given a meaning by the class
     * comment.
     */
    private int rankMode;
    private Field.StyleBean style;

    public InfoBlockField() {
    }

    public String getField() {
        return field;
    }

    public void setField(String field) {
        this.field = field;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getRelativeField() {
        return relativeField;
    }

    public void setRelativeField(String relativeField) {
        this.relativeField = relativeField;
    }

    public int getRankMode() {
        return rankMode;
    }

    public void setRankMode(int rankMode) {
        this.rankMode = rankMode;
    }

    public Field.StyleBean getStyle() {
        return style;
    }

    public void setStyle(Field.StyleBean style) {
        this.style = style;
    }

    /**
     * The read order must mirror writeToParcel exactly. Swapping, say, value and relativeField in
     * only one of the two methods would silently exchange their contents after a round trip.
     */
    protected InfoBlockField(Parcel in) {
        field = in.readString();
        type = in.readString();
        value = in.readString();
        relativeField = in.readString();
        rankMode = in.readInt();
        // writeParcelable stores the class name with the object, so reading it needs StyleBean's
        // class loader to find that class. A null style is written and read back as null.
        style = in.readParcelable(Field.StyleBean.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(field);
        dest.writeString(type);
        dest.writeString(value);
        dest.writeString(relativeField);
        dest.writeInt(rankMode);
        dest.writeParcelable(style, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<InfoBlockField> CREATOR = new Creator<InfoBlockField>() {
        @Override
        public InfoBlockField createFromParcel(Parcel in) {
            return new InfoBlockField(in);
        }

        @Override
        public InfoBlockField[] newArray(int size) {
            return new InfoBlockField[size];
        }
    };
}
