/*
 * Describes one search entry: a type string, such as one of the SEARCH_MODE constants, plus the
 * payload its constructor received. That payload is a display name, with an optional string or int
 * resource, or a staff or app autocomplete bean. Fields the chosen constructor does not set stay
 * null, or 0 for resId. Every field except the constants can be changed afterwards through its
 * setter.
 */
package com.android.qy_global_search.models;

public class SearchType {
    
    //全部搜索
    public static final String SEARCH_MODE_ALL = "all";
    //历史
    public static final String SEARCH_MODE_HISTORY = "document";
    //图表搜索
    public static final String SEARCH_MODE_ANALYSE_CHART = "tableSearch";
    //搜索应用
    public static final String SEARCH_MODE_APP = "appSearch";
    //搜索业务数据
    public static final String SEARCH_MODE_BUSINESS_DATA = "flowSearch";
    //搜索文档
    public static final String SEARCH_MODE_DOCUMENT = "docSearch";
    //搜索同事
    public static final String SEARCH_MODE_STAFF = "colleagueSearch";
    //搜索消息
    public static final String SEARCH_MODE_MESSAGE = "msg";
    //搜索数据
    public static final String SEARCH_MODE_BIZDATA = "bizdata";

    /**
     * Every constructor sets type; which of the other fields hold values depends on the
     * constructor used.
     */
    private String type;
    private String name;
    private String resStr;

    /**
     * Stays 0 unless the int constructor or setResId sets it; 0 is never a valid Android resource
     * id.
     */
    private int resId;

    /**
     * The bean constructors set exactly one of staff or app and leave name, resStr and resId
     * unset.
     */
    private AutoCompleteBean.AutoCompleteStaffBean staff;
    private AutoCompleteBean.AutoCompleteAppBean app;

    /**
     * The three name constructors leave staff and app null.
     */
    public SearchType(String name_, String type_) {
        this.name = name_;
        this.type = type_;
    }

    public SearchType(String name_, String resStr_,String type_) {
        this.name = name_;
        this.resStr = resStr_;
        this.type = type_;
    }

    public SearchType(String name_, int resId_, String type_) {
        this.name = name_;
        this.resId = resId_;
        this.type = type_;
    }

    /**
     * name stays null here, so getName returns null for a staff or app entry unless setName is
     * called.
     */
    public SearchType(AutoCompleteBean.AutoCompleteStaffBean staff, String type) {
        this.staff = staff;
        this.type = type;
    }

    public SearchType(AutoCompleteBean.AutoCompleteAppBean app, String type) {
        this.app = app;
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }


    public int getResId() {
        return resId;
    }

    public void setResId(int resId) {
        this.resId = resId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getResStr() {
        return resStr;
    }

    public void setResStr(String resStr) {
        this.resStr = resStr;
    }

    public AutoCompleteBean.AutoCompleteStaffBean getStaff() {
        return staff;
    }

    public void setStaff(AutoCompleteBean.AutoCompleteStaffBean staff) {
        this.staff = staff;
    }

    public AutoCompleteBean.AutoCompleteAppBean getApp() {
        return app;
    }

    public void setApp(AutoCompleteBean.AutoCompleteAppBean app) {
        this.app = app;
    }
}
