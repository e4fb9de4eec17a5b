package com.galveza.flowbase.model.node.next;

/**
 * A main-table field the next-node users depend on ("listen_form_fields" of a node): when it
 * changes, the next users are loaded again.
 */
public class NextMainField {

    private String fieldId;
    private String tableId;

    public String getFieldId() {
        return fieldId;
    }

    public void setFieldId(String fieldId) {
        this.fieldId = fieldId;
    }

    public String getTableId() {
        return tableId;
    }

    public void setTableId(String tableId) {
        this.tableId = tableId;
    }
}
