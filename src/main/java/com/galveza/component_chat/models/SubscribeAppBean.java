/*
 * Serializable bean describing one subscribable app: its id, name, description, icon name and
 * color, a status flag and notice-type data, read and written only through plain getters and
 * setters. Fields start as null, or false for appStatus, and no setter checks its input.
 */
package com.galveza.component_chat.models;

import java.io.Serializable;
import java.util.List;

/**
 * Java serialization writes every field, so whenever appNoticeType or the item list is non-null
 * their types must be serializable too, or writing an instance fails.
 */
public class SubscribeAppBean implements Serializable {

    private String appId;//公众号id
    private String appName;
    private String appDesc;
    private String appIconColor;
    private String appIconName;
    private boolean appStatus;

    private SubscribeType appNoticeType;
    /**
     * Kept apart from appNoticeType; nothing here keeps the two in step.
     */
    private List<SubscribeType.SubscribeTypeItem> subscribeTypeItems;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getAppDesc() {
        return appDesc;
    }

    public void setAppDesc(String appDesc) {
        this.appDesc = appDesc;
    }

    public String getAppIconColor() {
        return appIconColor;
    }

    public void setAppIconColor(String appIconColor) {
        this.appIconColor = appIconColor;
    }

    public String getAppIconName() {
        return appIconName;
    }

    public void setAppIconName(String appIconName) {
        this.appIconName = appIconName;
    }

    public boolean isAppStatus() {
        return appStatus;
    }

    public void setAppStatus(boolean appStatus) {
        this.appStatus = appStatus;
    }

    public SubscribeType getAppNoticeType() {
        return appNoticeType;
    }

    public void setAppNoticeType(SubscribeType appNoticeType) {
        this.appNoticeType = appNoticeType;
    }

    public List<SubscribeType.SubscribeTypeItem> getSubscribeTypeItems() {
        return subscribeTypeItems;
    }

    public void setSubscribeTypeItems(List<SubscribeType.SubscribeTypeItem> subscribeTypeItems) {
        this.subscribeTypeItems = subscribeTypeItems;
    }
}
