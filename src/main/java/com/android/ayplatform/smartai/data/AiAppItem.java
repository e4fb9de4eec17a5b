/*
 * Holds one AI-suggested app as five string fields with plain getters and setters. Because it is
 * Serializable, it can travel in an Intent extra or inside a serialized message.
 */
package com.android.ayplatform.smartai.data;

import java.io.Serializable;

/**
 * An app suggested by the AI. appType is "workflow" or "information"; the icon is a font-icon
 * name drawn on iconColor.
 */
public class AiAppItem implements Serializable {
    /**
     * Nothing here checks or defaults the fields. Each stays null until its setter is called, so
     * readers must handle null.
     */
    private String appId;
    private String appType;
    private String appName;
    private String appIcon;
    private String iconColor;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppType() {
        return appType;
    }

    public void setAppType(String appType) {
        this.appType = appType;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getAppIcon() {
        return appIcon;
    }

    public void setAppIcon(String appIcon) {
        this.appIcon = appIcon;
    }

    public String getIconColor() {
        return iconColor;
    }

    public void setIconColor(String iconColor) {
        this.iconColor = iconColor;
    }
}
