/*
 * Carries one record's value for a card field, keyed by id, together with the field's card role
 * (property) and its schema type. It parcels all four strings in the order id, value, property,
 * type, and the Parcel constructor reads them back the same way.
 */
package com.galveza.flowbase.model.card;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The value of one card field of a record, with its role (property) and schema type.
 */
public class CardFieldValue implements Parcelable {

    private String id;
    private String value;
    private String property;
    private String type;

    public CardFieldValue() {
    }

    /**
     * Builds a value without a type. type stays null until setType is called, so code that reads
     * it must allow for null.
     */
    public CardFieldValue(String id, String value, String property) {
        this.id = id;
        this.value = value;
        this.property = property;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getProperty() {
        return property;
    }

    public void setProperty(String property) {
        this.property = property;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * type is read last because writeToParcel writes it last. Moving it would give each member its
     * neighbour's value.
     */
    protected CardFieldValue(Parcel in) {
        id = in.readString();
        value = in.readString();
        property = in.readString();
        type = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(value);
        dest.writeString(property);
        dest.writeString(type);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CardFieldValue> CREATOR = new Creator<CardFieldValue>() {
        @Override
        public CardFieldValue createFromParcel(Parcel in) {
            return new CardFieldValue(in);
        }

        @Override
        public CardFieldValue[] newArray(int size) {
            return new CardFieldValue[size];
        }
    };
}
