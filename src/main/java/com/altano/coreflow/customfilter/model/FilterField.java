/*
 * Plain holder for one field offered by the custom filter. Each getter returns what its setter
 * last stored, and every field is null until its setter is called.
 */
package com.altano.coreflow.customfilter.model;

/**
 * A field offered in the custom filter (id, table, title, type).
 */
public class FilterField {

    /**
     * No setter checks its argument, so null or empty values are stored exactly as given.
     */
    private String id;
    private String tableId;
    private String title;
    private String type;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTableId() {
        return tableId;
    }

    public void setTableId(String tableId) {
        this.tableId = tableId;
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
