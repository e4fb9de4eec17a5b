package com.galveza.flowbase.model.sort;

import java.io.Serializable;

/**
 * A sort of a list: the rule (which field of which table) and the direction ("ASC"/"DESC").
 */
public class InfoSort implements Serializable {

    private Rule rule;
    private String type;

    public Rule getRule() {
        return rule;
    }

    public void setRule(Rule rule) {
        this.rule = rule;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * The field sorted by: its table (and the table's name), field id and title.
     */
    public static class Rule implements Serializable {
        private String table;
        private String tableName;
        private String field;
        private String title;

        public String getTable() {
            return table;
        }

        public void setTable(String table) {
            this.table = table;
        }

        public String getTableName() {
            return tableName;
        }

        public void setTableName(String tableName) {
            this.tableName = tableName;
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
    }
}
