package com.altano.coreflow.workflow.core.models;

/**
 * The rule result for one sub-table of a record: whether it is shown, may get new rows, and must
 * have rows.
 */
public class SlaveControl {

    private String tableId;
    private boolean display = true;
    private boolean add = true;
    private boolean required;

    public String getTableId() {
        return tableId;
    }

    public void setTableId(String tableId) {
        this.tableId = tableId;
    }

    public boolean isDisplay() {
        return display;
    }

    public void setDisplay(boolean display) {
        this.display = display;
    }

    public boolean isAdd() {
        return add;
    }

    public void setAdd(boolean add) {
        this.add = add;
    }

    public boolean isRequired() {
        return required;
    }

    public void setRequired(boolean required) {
        this.required = required;
    }
}
