/*
 * Mutable, non-Parcelable holders for one change entry and its changed fields, with getters and
 * setters but no logic. The expand flag defaults to false, and the data list starts empty rather
 * than null, though setData may replace it with null.
 */
package com.altano.coreflow.info.model;

import java.util.ArrayList;
import java.util.List;

/**
 * One change of an info record: who changed it (modifier) and when, in which table, extra info
 * (JSON), the changed fields (data), and whether its row is expanded.
 */
public class InfoHistory {

    private String modifier;
    /**
     * The time is kept as an unparsed string; nothing here converts or checks its format.
     */
    private String last_modified;
    private String tableId;
    /**
     * Kept as the raw string; nothing in this class parses it, so readers must handle null or
     * malformed content themselves.
     */
    private String extendInfo;
    private boolean expand;
    /**
     * getData returns this same list rather than a copy, so adding to the returned list changes
     * this history entry.
     */
    private List<DataBean> data = new ArrayList<>();

    public String getModifier() {
        return modifier;
    }

    public void setModifier(String modifier) {
        this.modifier = modifier;
    }

    public String getLast_modified() {
        return last_modified;
    }

    public void setLast_modified(String last_modified) {
        this.last_modified = last_modified;
    }

    public String getTableId() {
        return tableId;
    }

    public void setTableId(String tableId) {
        this.tableId = tableId;
    }

    public String getExtendInfo() {
        return extendInfo;
    }

    public void setExtendInfo(String extendInfo) {
        this.extendInfo = extendInfo;
    }

    public boolean isExpand() {
        return expand;
    }

    public void setExpand(boolean expand) {
        this.expand = expand;
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * A changed field: its id and title, and old and new value.
     */
    public static class DataBean {

        private String fieldId;
        private String title;
        /**
         * Both values are plain strings and may be null when unset. Nothing here compares the two.
         */
        private String oldValue;
        private String newValue;

        public String getFieldId() {
            return fieldId;
        }

        public void setFieldId(String fieldId) {
            this.fieldId = fieldId;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getOldValue() {
            return oldValue;
        }

        public void setOldValue(String oldValue) {
            this.oldValue = oldValue;
        }

        public String getNewValue() {
            return newValue;
        }

        public void setNewValue(String newValue) {
            this.newValue = newValue;
        }
    }
}
