package com.galveza.flowbase.model.field.metadata;

import java.util.List;

/**
 * The app an attachment field takes files from (data_source of an attachment field): space, app,
 * table and field, and the fields shown for each record.
 */
public class AttachDatasourceConfig {

    private String entId;
    private String appId;
    private String tableId;
    private String fieldId;
    private List<String> display_fields;

    public String getEntId() {
        return entId;
    }

    public void setEntId(String entId) {
        this.entId = entId;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getTableId() {
        return tableId;
    }

    public void setTableId(String tableId) {
        this.tableId = tableId;
    }

    public String getFieldId() {
        return fieldId;
    }

    public void setFieldId(String fieldId) {
        this.fieldId = fieldId;
    }

    public List<String> getDisplay_fields() {
        return display_fields;
    }

    public void setDisplay_fields(List<String> display_fields) {
        this.display_fields = display_fields;
    }
}
