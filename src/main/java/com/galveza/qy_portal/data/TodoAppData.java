package com.galveza.qy_portal.data;

import java.io.Serializable;
import java.util.List;

public class TodoAppData implements Serializable {

    private String appId;

    private String appName;

    private String appTodoCountColor;

    private String app_icon_color;

    private String app_icon_name;

    private List<WorkBenchTodoItem> data;

    /**
     * Count stored on its own, not computed from data.
     */
    private int workCount;

    public String getAppId() {
        return appId;
    }

    public String getAppName() {
        return appName;
    }

    public String getAppTodoCountColor() {
        return appTodoCountColor;
    }

    public String getApp_icon_color() {
        return app_icon_color;
    }

    public String getApp_icon_name() {
        return app_icon_name;
    }

    public List<WorkBenchTodoItem> getData() {
        return data;
    }

    public int getWorkCount() {
        return workCount;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setAppTodoCountColor(String appTodoCountColor) {
        this.appTodoCountColor = appTodoCountColor;
    }

    public void setApp_icon_color(String app_icon_color) {
        this.app_icon_color = app_icon_color;
    }

    public void setApp_icon_name(String app_icon_name) {
        this.app_icon_name = app_icon_name;
    }

    public void setData(List<WorkBenchTodoItem> data) {
        this.data = data;
    }

    public void setWorkCount(int workCount) {
        this.workCount = workCount;
    }
}
