/*
 * Serializable bean for one subscribable system, filled from JSON by fastjson and read through
 * plain getters and setters. Each field's JSONField name maps a short JSON key onto a longer Java
 * name, so the JSON and the accessors use different words for the same value.
 */
package com.galveza.component_chat.models;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class SubscribeSystemInfo implements Serializable {

    /**
     * Parsing and writing both use the annotation name rather than the field name: a JSON key
     * sysName fills systemName, and serializing emits sysName again.
     */
    @JSONField(name = "sysName")
    private String systemName;
    @JSONField(name = "sysDesc")
    private String systemDesc;
    @JSONField(name = "sysIconName")
    private String systemIcon;
    @JSONField(name = "sysIconColor")
    private String systemIconColor;
    /**
     * Key sysStatus maps to subscribeStatus, read through isSubscribeStatus; a missing key leaves
     * it false.
     */
    @JSONField(name = "sysStatus")
    private boolean subscribeStatus;
    /**
     * The ent keys fill the systemEnt fields, while sysId, not entId, fills systemId.
     */
    @JSONField(name = "entName")
    private String systemEntName;
    @JSONField(name = "entId")
    private String systemEntId;
    @JSONField(name = "sysId")
    private String systemId;

    public String getSystemName() {
        return systemName;
    }

    public void setSystemName(String systemName) {
        this.systemName = systemName;
    }

    public String getSystemDesc() {
        return systemDesc;
    }

    public void setSystemDesc(String systemDesc) {
        this.systemDesc = systemDesc;
    }

    public String getSystemIcon() {
        return systemIcon;
    }

    public void setSystemIcon(String systemIcon) {
        this.systemIcon = systemIcon;
    }

    public String getSystemIconColor() {
        return systemIconColor;
    }

    public void setSystemIconColor(String systemIconColor) {
        this.systemIconColor = systemIconColor;
    }

    public boolean isSubscribeStatus() {
        return subscribeStatus;
    }

    public void setSubscribeStatus(boolean subscribeStatus) {
        this.subscribeStatus = subscribeStatus;
    }

    public String getSystemEntName() {
        return systemEntName;
    }

    public void setSystemEntName(String systemEntName) {
        this.systemEntName = systemEntName;
    }

    public String getSystemEntId() {
        return systemEntId;
    }

    public void setSystemEntId(String systemEntId) {
        this.systemEntId = systemEntId;
    }

    public String getSystemId() {
        return systemId;
    }

    public void setSystemId(String systemId) {
        this.systemId = systemId;
    }
}
