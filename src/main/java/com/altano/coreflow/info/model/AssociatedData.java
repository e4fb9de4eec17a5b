/*
 * A plain holder with one getter and one setter per field and no logic. Every field stays null
 * until set, so readers must allow for missing values.
 */
package com.altano.coreflow.info.model;

/**
 * A record associated with the current one: its module ("information"/"workflow"), app, record or
 * instance, and title (key column value).
 */
public class AssociatedData {

    private String module;
    private String appId;
    private String recordId;
    /**
     * Nothing here ties instanceId to recordId or module; each of these fields is set on its own.
     */
    private String instanceId;
    private String keyColumnValue;

    public String getModule() {
        return module;
    }

    public void setModule(String module) {
        this.module = module;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getRecordId() {
        return recordId;
    }

    public void setRecordId(String recordId) {
        this.recordId = recordId;
    }

    public String getInstanceId() {
        return instanceId;
    }

    public void setInstanceId(String instanceId) {
        this.instanceId = instanceId;
    }

    public String getKeyColumnValue() {
        return keyColumnValue;
    }

    public void setKeyColumnValue(String keyColumnValue) {
        this.keyColumnValue = keyColumnValue;
    }
}
