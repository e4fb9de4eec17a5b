/*
 * Holds the identifiers a shared app card carries: app type, app id, form id, node, label and the
 * enterprise id of the data. They are plain bean fields with getters and setters, and being
 * Serializable the whole record can be put into an Intent or Bundle extra.
 */
package com.altano.appresource.entity;

import java.io.Serializable;

/**
 * A record of an app (information or workflow) shared as a card into a chat.
 */
public class AppUrlCard implements Serializable {

    /**
     * Plain strings with no defaults; any field the sender left out stays null.
     */
    private String appType;
    private String appId;
    private String formId;
    private String node;
    private String label;
    private String dataEntId;

    public String getAppType() {
        return appType;
    }

    public void setAppType(String appType) {
        this.appType = appType;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getFormId() {
        return formId;
    }

    public void setFormId(String formId) {
        this.formId = formId;
    }

    public String getNode() {
        return node;
    }

    public void setNode(String node) {
        this.node = node;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getDataEntId() {
        return dataEntId;
    }

    public void setDataEntId(String dataEntId) {
        this.dataEntId = dataEntId;
    }
}
