/*
 * Holds the field-level changes of one history entry as nested plain beans: a title, then one
 * TableBean per changed table, each listing its changed fields with old and new values. There is
 * no logic; both lists start empty, so a bean that was never filled returns empty lists rather
 * than null.
 */
package com.altano.coreflow.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * The field changes of one history entry: a title and the changed tables.
 */
public class HistoryRecordBean {

    private String title;
    /**
     * Starts empty, but setTable keeps whatever it is given, null included.
     */
    private List<TableBean> table = new ArrayList<>();

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<TableBean> getTable() {
        return table;
    }

    public void setTable(List<TableBean> table) {
        this.table = table;
    }

    /**
     * The changed fields of one table.
     */
    public static class TableBean {

        private String tableName;
        /**
         * Like table above: empty by default, but setFields can store null.
         */
        private List<Fileds> fields = new ArrayList<>();

        public String getTableName() {
            return tableName;
        }

        public void setTableName(String tableName) {
            this.tableName = tableName;
        }

        public List<Fileds> getFields() {
            return fields;
        }

        public void setFields(List<Fileds> fields) {
            this.fields = fields;
        }
    }

    /**
     * A changed field: its name, old and new value.
     */
    public static class Fileds {

        private String field_name;
        /**
         * old_value and new_value are kept as strings whatever the field's type.
         */
        private String old_value;
        private String new_value;

        public String getField_name() {
            return field_name;
        }

        public void setField_name(String field_name) {
            this.field_name = field_name;
        }

        public String getOld_value() {
            return old_value;
        }

        public void setOld_value(String old_value) {
            this.old_value = old_value;
        }

        public String getNew_value() {
            return new_value;
        }

        public void setNew_value(String new_value) {
            this.new_value = new_value;
        }
    }
}
