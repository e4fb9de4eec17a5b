/*
 * The entry of kind TYPE_ALL_PARTICIPANTS. The base part is parceled first, then id, name and type
 * in that order. Equality and hashing look only at id and type, so neither the name nor the
 * checked flag affects matching in lists or sets.
 */
package com.altano.appresource.entity;

import android.os.Parcel;

/**
 * The "all participants" entry of the @-mention search. Two entries are equal when id and type
 * match.
 */
public class DiscussAtAllParticipantsItem extends BaseDiscusAtSearchItem {

    private String id;
    private String name;
    private String type;

    public DiscussAtAllParticipantsItem() {
        super(TYPE_ALL_PARTICIPANTS);
    }

    /**
     * super(in) must run first because the base wrote its kind and checked flag ahead of these
     * strings.
     */
    protected DiscussAtAllParticipantsItem(Parcel in) {
        super(in);
        id = in.readString();
        name = in.readString();
        type = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(type);
    }

    public static final Creator<DiscussAtAllParticipantsItem> CREATOR = new Creator<DiscussAtAllParticipantsItem>() {
        @Override
        public DiscussAtAllParticipantsItem createFromParcel(Parcel in) {
            return new DiscussAtAllParticipantsItem(in);
        }

        @Override
        public DiscussAtAllParticipantsItem[] newArray(int size) {
            return new DiscussAtAllParticipantsItem[size];
        }
    };

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof DiscussAtAllParticipantsItem)) return false;
        DiscussAtAllParticipantsItem other = (DiscussAtAllParticipantsItem) o;
        // Null ids or types match each other through same, so two entries with both fields null
        // are equal.
        return same(id, other.id) && same(type, other.type);
    }

    @Override
    public int hashCode() {
        // Combines the two hashes the way equals compares them, with null as 0. E.g. id "a" and
        // type "b" give 97 * 31 + 98 = 3105.
        return (id == null ? 0 : id.hashCode()) * 31 + (type == null ? 0 : type.hashCode());
    }
}
