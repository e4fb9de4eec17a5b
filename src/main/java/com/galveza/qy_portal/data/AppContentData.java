/*
 * A plain holder of getters and setters with no logic: each property is stored and returned as is,
 * with no defaults, checks or copies, so every field stays null, and showAdd false, until set.
 * Snake-case and camel-case names sit side by side and must be kept exactly as spelled, since the
 * accessor names follow them.
 */
package com.galveza.qy_portal.data;

import java.util.List;

/**
 * Configuration of an app-content (inline app) component: the app, its display style ("1"/"4"
 * list, "2" title-and-content cards, "3" to-do apps), the tabs (label ids with their names), the
 * header icon and colour, and which fields give each card's title and content.
 */
public class AppContentData {

    private String app_id;
    /**
     * "information" or "workflow".
     */
    private String app_type;
    /**
     * Held as a string code, not a number, so comparisons must use quoted values such as "2".
     */
    private String appStyle;
    /**
     * Label id of each tab, paired by index with app_tabNames.
     */
    private List<String> appTab;
    /**
     * Nothing in this class checks that its length matches appTab; both lists are set
     * independently.
     */
    private List<String> app_tabNames;
    private String icon;
    /**
     * Colour as text; this class neither parses nor validates it.
     */
    private String color;
    /**
     * Whether the header shows the add-record button.
     */
    private boolean showAdd;
    /**
     * The three title properties travel together: the field id, the table it belongs to and its
     * field type.
     */
    private String titleId;
    private String titleTable;
    private String titleFieldType;
    /**
     * Same trio as the title properties, naming the field that supplies each card's content.
     */
    private String contentId;
    private String contentTable;
    private String contentFieldType;

    public String getApp_id() {
        return app_id;
    }

    public void setApp_id(String app_id) {
        this.app_id = app_id;
    }

    public String getApp_type() {
        return app_type;
    }

    public void setApp_type(String app_type) {
        this.app_type = app_type;
    }

    public String getAppStyle() {
        return appStyle;
    }

    public void setAppStyle(String appStyle) {
        this.appStyle = appStyle;
    }

    public List<String> getAppTab() {
        return appTab;
    }

    /**
     * Stores the caller's list itself, so later changes to that list show through getAppTab.
     */
    public void setAppTab(List<String> appTab) {
        this.appTab = appTab;
    }

    public List<String> getApp_tabNames() {
        return app_tabNames;
    }

    /**
     * Also stores the reference, not a copy, just as setAppTab does.
     */
    public void setApp_tabNames(List<String> app_tabNames) {
        this.app_tabNames = app_tabNames;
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

    public boolean isShowAdd() {
        return showAdd;
    }

    public void setShowAdd(boolean showAdd) {
        this.showAdd = showAdd;
    }

    public String getTitleId() {
        return titleId;
    }

    public void setTitleId(String titleId) {
        this.titleId = titleId;
    }

    public String getTitleTable() {
        return titleTable;
    }

    public void setTitleTable(String titleTable) {
        this.titleTable = titleTable;
    }

    public String getTitleFieldType() {
        return titleFieldType;
    }

    public void setTitleFieldType(String titleFieldType) {
        this.titleFieldType = titleFieldType;
    }

    public String getContentId() {
        return contentId;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    public String getContentTable() {
        return contentTable;
    }

    public void setContentTable(String contentTable) {
        this.contentTable = contentTable;
    }

    public String getContentFieldType() {
        return contentFieldType;
    }

    public void setContentFieldType(String contentFieldType) {
        this.contentFieldType = contentFieldType;
    }
}
