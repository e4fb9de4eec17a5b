package com.altano.appresource.entity;

/**
 * An item of the message center that a comment refers to, e.g. app_key "workflow_<appId>_instance_<recordId>".
 */
public class MessageCenterDataItemEntity {

    private String app_key;
    private String app_type;

    public String getApp_key() {
        return app_key;
    }

    public void setApp_key(String app_key) {
        this.app_key = app_key;
    }

    public String getApp_type() {
        return app_type;
    }

    public void setApp_type(String app_type) {
        this.app_type = app_type;
    }
}
