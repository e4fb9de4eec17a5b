/*
 * Holds one field's value text, its four access flags and modification details, as received from
 * the server, and parcels them for passing between components. Most members are public as well as
 * having getters and setters, so code can read or change them either way; modified_method is the
 * one private member. The Parcel layout is two strings, four flag bytes, then four strings, and
 * the Parcel constructor mirrors writeToParcel step for step.
 */
package com.galveza.flowbase.model.field;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The value of one form field with its access flags, as sent by the server ("value" object of a
 * field). The value itself is always text: options and lists travel as JSON array strings.
 */
public class Value implements Parcelable {

    /**
     * Public, so direct assignment bypasses setId. Both routes write the same member.
     */
    public String id;
    public String value;
    /**
     * The access flags default to false on a new instance, so a Value built in code grants nothing
     * until they are set.
     */
    public boolean access_readable;
    public boolean access_changeable;
    public boolean access_deleteable;
    public boolean access_button;
    public String last_modified;
    public String owner;
    public String modifier;
    /**
     * The only private member, so it can be read or changed only through getModified_method and
     * setModified_method.
     */
    private String modified_method;

    public Value() {
    }

    protected Value(Parcel in) {
        id = in.readString();
        value = in.readString();
        // Each flag is one byte, and any non-zero byte reads as true. The four flags must be read
        // in the order readable, changeable, deleteable, button.
        access_readable = in.readByte() != 0;
        access_changeable = in.readByte() != 0;
        access_deleteable = in.readByte() != 0;
        access_button = in.readByte() != 0;
        last_modified = in.readString();
        owner = in.readString();
        modifier = in.readString();
        // modified_method is last in the layout even though it is private. A new member must be
        // appended on both sides, or the strings after it shift.
        modified_method = in.readString();
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public boolean isAccess_readable() {
        return access_readable;
    }

    public void setAccess_readable(boolean access_readable) {
        this.access_readable = access_readable;
    }

    public boolean isAccess_changeable() {
        return access_changeable;
    }

    public void setAccess_changeable(boolean access_changeable) {
        this.access_changeable = access_changeable;
    }

    public boolean isAccess_deleteable() {
        return access_deleteable;
    }

    public void setAccess_deleteable(boolean access_deleteable) {
        this.access_deleteable = access_deleteable;
    }

    public boolean isAccess_button() {
        return access_button;
    }

    public void setAccess_button(boolean access_button) {
        this.access_button = access_button;
    }

    public String getLast_modified() {
        return last_modified;
    }

    public void setLast_modified(String last_modified) {
        this.last_modified = last_modified;
    }

    public String getOwner() {
        return owner;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public String getModifier() {
        return modifier;
    }

    public void setModifier(String modifier) {
        this.modifier = modifier;
    }

    public String getModified_method() {
        return modified_method;
    }

    public void setModified_method(String modified_method) {
        this.modified_method = modified_method;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(value);
        // Booleans are written as byte 1 or 0, so the constructor's readByte() != 0 restores them.
        dest.writeByte(access_readable ? (byte) 1 : (byte) 0);
        dest.writeByte(access_changeable ? (byte) 1 : (byte) 0);
        dest.writeByte(access_deleteable ? (byte) 1 : (byte) 0);
        dest.writeByte(access_button ? (byte) 1 : (byte) 0);
        dest.writeString(last_modified);
        dest.writeString(owner);
        dest.writeString(modifier);
        dest.writeString(modified_method);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Value> CREATOR = new Creator<Value>() {
        @Override
        public Value createFromParcel(Parcel in) {
            return new Value(in);
        }

        @Override
        public Value[] newArray(int size) {
            return new Value[size];
        }
    };
}
