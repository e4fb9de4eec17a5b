/*
 * A plain data holder for one quick entry: every property has a getter and setter that store and
 * return the value unchanged, with no validation. Strings start as null and the two badge counts
 * as 0, which is what a reader sees until a setter runs. Nothing in this class acts on accessType
 * or the badge values.
 */
package com.galveza.qy_portal.data;

/**
 * One quick entry. accessType says what it opens: "portal", "chart", "app", "url",
 * "mysetting", "coterie" (work circle), "scan" or "bluetooth"; valueH5 is its web path. An
 * entry shows an image (img, or lunboImg in a banner) or an icon with colour, and a badge:
 * unReadNum for the work circle (-1 a red dot), todoWorkNum for apps.
 */
public class QuickEntryItem {

    private String name;
    /**
     * Second line of text for the entry, alongside name.
     */
    private String subName;
    private String icon;
    private String color;
    private String img;
    private String lunboImg;
    private String accessType;
    private String mobileAccessShowType;
    private String valueH5;
    private String appId;
    /**
     * The entry's own ent id, held apart from any id of the component that lists it.
     */
    private String entId;
    private String portalId;
    private String portalName;
    private String chartFrom;
    private String chartModule;
    /**
     * Not purely a count: -1 stands for a red dot, so any sum or greater-than-zero test must treat
     * it separately.
     */
    private int unReadNum;
    /**
     * Defaults to 0 when never set, the same value as an app with nothing waiting.
     */
    private int todoWorkNum;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSubName() {
        return subName;
    }

    public void setSubName(String subName) {
        this.subName = subName;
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

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getLunboImg() {
        return lunboImg;
    }

    public void setLunboImg(String lunboImg) {
        this.lunboImg = lunboImg;
    }

    public String getAccessType() {
        return accessType;
    }

    public void setAccessType(String accessType) {
        this.accessType = accessType;
    }

    public String getMobileAccessShowType() {
        return mobileAccessShowType;
    }

    public void setMobileAccessShowType(String mobileAccessShowType) {
        this.mobileAccessShowType = mobileAccessShowType;
    }

    public String getValueH5() {
        return valueH5;
    }

    public void setValueH5(String valueH5) {
        this.valueH5 = valueH5;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getEntId() {
        return entId;
    }

    public void setEntId(String entId) {
        this.entId = entId;
    }

    public String getPortalId() {
        return portalId;
    }

    public void setPortalId(String portalId) {
        this.portalId = portalId;
    }

    public String getPortalName() {
        return portalName;
    }

    public void setPortalName(String portalName) {
        this.portalName = portalName;
    }

    public String getChartFrom() {
        return chartFrom;
    }

    public void setChartFrom(String chartFrom) {
        this.chartFrom = chartFrom;
    }

    public String getChartModule() {
        return chartModule;
    }

    public void setChartModule(String chartModule) {
        this.chartModule = chartModule;
    }

    public int getUnReadNum() {
        return unReadNum;
    }

    /**
     * No range check: any int, -1 included, is stored as given.
     */
    public void setUnReadNum(int unReadNum) {
        this.unReadNum = unReadNum;
    }

    public int getTodoWorkNum() {
        return todoWorkNum;
    }

    /**
     * Stored as given, negative values included; no link to unReadNum is kept.
     */
    public void setTodoWorkNum(int todoWorkNum) {
        this.todoWorkNum = todoWorkNum;
    }
}
