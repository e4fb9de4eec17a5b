package com.galveza.qy_portal.data;

/**
 * One entry of the (legacy) app launcher component. accessType is "url", "app" or "chart";
 * for "app", accessShowType "add" opens a new record and "list" the app's list. value is the
 * entry's web path.
 */
public class AppStartItem {

    private String name;
    private String icon;
    /**
     * Background colour such as "#3ec9cc"; empty uses the cycling backgrounds.
     */
    private String color;
    private String accessType;
    private String accessShowType;
    private String value;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getAccessType() {
        return accessType;
    }

    public void setAccessType(String accessType) {
        this.accessType = accessType;
    }

    public String getAccessShowType() {
        return accessShowType;
    }

    public void setAccessShowType(String accessShowType) {
        this.accessShowType = accessShowType;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
