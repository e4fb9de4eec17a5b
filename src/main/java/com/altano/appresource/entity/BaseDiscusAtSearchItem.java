/*
 * Base of the @-mention search entries. It fixes an entry's kind at construction, tracks whether
 * the entry is checked, and parcels both values first so that each subclass can read and write its
 * own fields after them. The same helper gives subclasses a null-safe string comparison for their
 * equality checks.
 */
package com.altano.appresource.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An entry of the @-mention search: a user, a chat group, a role group or "all participants".
 * A bare instance is an empty separator row. The item type orders picked entries by kind.
 */
public class BaseDiscusAtSearchItem implements Parcelable {

    public static final int TYPE_NONE = 0;
    public static final int TYPE_ALL_PARTICIPANTS = 1;
    public static final int TYPE_USER = 2;
    public static final int TYPE_CHAT_GROUP = 3;
    public static final int TYPE_ROLE_GROUP = 4;

    /**
     * Set only by a constructor and never changed afterwards, so an entry's kind cannot drift
     * after creation.
     */
    private int itemType;
    private boolean checked;

    public BaseDiscusAtSearchItem() {
        this(TYPE_NONE);
    }

    protected BaseDiscusAtSearchItem(int itemType) {
        this.itemType = itemType;
    }

    /**
     * Subclasses call this first, so these two values always lead the parcel. A subclass parcel
     * must be read with that subclass's CREATOR, since nothing in the data names the class.
     */
    protected BaseDiscusAtSearchItem(Parcel in) {
        itemType = in.readInt();
        checked = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(itemType);
        dest.writeByte((byte) (checked ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<BaseDiscusAtSearchItem> CREATOR = new Creator<BaseDiscusAtSearchItem>() {
        @Override
        public BaseDiscusAtSearchItem createFromParcel(Parcel in) {
            return new BaseDiscusAtSearchItem(in);
        }

        @Override
        public BaseDiscusAtSearchItem[] newArray(int size) {
            return new BaseDiscusAtSearchItem[size];
        }
    };

    public int getItemType() {
        return itemType;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    /**
     * Two nulls count as equal: same(null, null) is true and same(null, "x") is false.
     */
    protected static boolean same(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }
}
