/*
 * Mutable holder for one datasource record: an id, its selected values, the fields to display, a
 * checked flag and one attach field. The nested ShowField describes a single field by table id,
 * field id, name, type and a list of values. Getters return the stored lists themselves, so
 * changes made through them show up in the model.
 */
package com.altano.coreflow.workflow.model;

import java.util.List;

public class AttachDatasourceModel {
    private String id;
    /**
     * Null until setSelectValue is called; there is no empty default.
     */
    private List<String> selectValue;
    private List<ShowField> showFieldList;
    /**
     * Starts unchecked; only setCheck changes it.
     */
    private boolean isCheck = false;
    private ShowField attachField;

    public ShowField getAttachField() {
        return attachField;
    }

    public String getId() {
        return id;
    }

    public List<String> getSelectValue() {
        return selectValue;
    }

    public List<ShowField> getShowFieldList() {
        return showFieldList;
    }

    public boolean isCheck() {
        return isCheck;
    }

    public void setAttachField(ShowField attachField) {
        this.attachField = attachField;
    }

    public void setCheck(boolean check) {
        isCheck = check;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setSelectValue(List<String> selectValue) {
        this.selectValue = selectValue;
    }

    public void setShowFieldList(List<ShowField> showFieldList) {
        this.showFieldList = showFieldList;
    }

    /**
     * Static nested class, so it can be built without an outer AttachDatasourceModel instance.
     */
    public static class ShowField{
        private String fieldId;
        private String fieldName;
        private String tableId;
        private String fieldType;
        private List<String> value;

        public ShowField() {
        }

        /**
         * Fills only the table id, field id and name; fieldType and value stay null until their
         * setters run.
         */
        public ShowField(String tableId, String fieldId, String fieldName) {
            this.tableId = tableId;
            this.fieldId = fieldId;
            this.fieldName = fieldName;
        }

        public String getFieldId() {
            return fieldId;
        }

        public String getFieldName() {
            return fieldName;
        }

        public String getFieldType() {
            return fieldType;
        }

        public String getTableId() {
            return tableId;
        }

        public List<String> getValue() {
            return value;
        }

        public void setFieldId(String fieldId) {
            this.fieldId = fieldId;
        }

        public void setFieldName(String fieldName) {
            this.fieldName = fieldName;
        }

        public void setFieldType(String fieldType) {
            this.fieldType = fieldType;
        }

        public void setTableId(String tableId) {
            this.tableId = tableId;
        }

        public void setValue(List<String> value) {
            this.value = value;
        }
    }
}
