/*
 * Identifies one field chosen for display on a list card by its table and field ids, plus a title
 * for showing it; property names the role it plays on the card. It is Parcelable so selections can
 * be passed between screens. The Parcel constructor reads title, table, field and property in the
 * order writeToParcel writes them. The members are mutable, and nothing checks them for null.
 */
package com.galveza.flowbase.model.card;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A field picked for a card (table + field, with its title); property tells its role on the card
 * (e.g. "keyColumn" for the title).
 */
public class CardFieldSelectBean implements Parcelable {

    private String title;
    private String table;
    private String field;
    private String property;

    public CardFieldSelectBean() {
    }

    /**
     * Leaves property null. Set it separately when the field has a card role, such as the title
     * column.
     */
    public CardFieldSelectBean(String title, String table, String field) {
        this.title = title;
        this.table = table;
        this.field = field;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTable() {
        return table;
    }

    public void setTable(String table) {
        this.table = table;
    }

    public String getField() {
        return field;
    }

    public void setField(String field) {
        this.field = field;
    }

    public String getProperty() {
        return property;
    }

    public void setProperty(String property) {
        this.property = property;
    }

    /**
     * Unlike the three-argument constructor, this one restores property too, so a parcelled
     * selection keeps its role.
     */
    protected CardFieldSelectBean(Parcel in) {
        title = in.readString();
        table = in.readString();
        field = in.readString();
        property = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(table);
        dest.writeString(field);
        dest.writeString(property);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CardFieldSelectBean> CREATOR = new Creator<CardFieldSelectBean>() {
        @Override
        public CardFieldSelectBean createFromParcel(Parcel in) {
            return new CardFieldSelectBean(in);
        }

        @Override
        public CardFieldSelectBean[] newArray(int size) {
            return new CardFieldSelectBean[size];
        }
    };
}
