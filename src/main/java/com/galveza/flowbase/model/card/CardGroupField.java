/*
 * Holds the table, field, title and type of the field a list is grouped by, as four strings with
 * getters and setters. It implements java.io.Serializable instead of Parcelable, so it travels in
 * a Bundle or Intent as a Serializable.
 */
package com.galveza.flowbase.model.card;

/**
 * The field a list is grouped by ("groupField" of an app view).
 */
public class CardGroupField implements java.io.Serializable {

    private String table;
    private String field;
    private String title;
    private String type;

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

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
