package com.galveza.qy_portal.data;

import java.util.List;

/**
 * A quick-entry component: its entries and how they are laid out. accessStyle "1" is a grid
 * (showNum columns, imgType "1" for small icons), "2" a list, "3" a banner and "4" a list with
 * subtitles; showStyle "true" shows the rows' arrows.
 */
public class QuickEntryData {

    private String accessStyle;
    private String showNum;
    private String imgType;
    private String showStyle;
    private List<QuickEntryItem> data;

    public String getAccessStyle() {
        return accessStyle;
    }

    public void setAccessStyle(String accessStyle) {
        this.accessStyle = accessStyle;
    }

    public String getShowNum() {
        return showNum;
    }

    public void setShowNum(String showNum) {
        this.showNum = showNum;
    }

    public String getImgType() {
        return imgType;
    }

    public void setImgType(String imgType) {
        this.imgType = imgType;
    }

    public String getShowStyle() {
        return showStyle;
    }

    public void setShowStyle(String showStyle) {
        this.showStyle = showStyle;
    }

    public List<QuickEntryItem> getData() {
        return data;
    }

    public void setData(List<QuickEntryItem> data) {
        this.data = data;
    }
}
