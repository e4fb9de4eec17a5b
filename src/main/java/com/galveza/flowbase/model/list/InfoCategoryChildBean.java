package com.galveza.flowbase.model.list;

import com.galveza.flowbase.model.Operate;

import java.util.List;

/**
 * A list row of an info app as drawn by InfoCategoryListAdapter; rawData is the InfoData.
 * firstAttr..thirdAttr are the values of the fields placed on the card.
 */
public class InfoCategoryChildBean extends BaseBean {

    private String firstAttr;
    private String secondAttr;
    private String thirdAttr;
    // Background colours (ARGB) of the three card fields.
    private int firstAttrBgColor;
    private int secondAttrBgColor;
    private int thirdAttrBgColor;
    // Text colours (ARGB) of the three card fields.
    private int firstAttrTextColor;
    private int secondAttrTextColor;
    private int thirdAttrTextColor;
    private List<Operate> operateList;

    public String getFirstAttr() {
        return firstAttr;
    }

    public void setFirstAttr(String firstAttr) {
        this.firstAttr = firstAttr;
    }

    public String getSecondAttr() {
        return secondAttr;
    }

    public void setSecondAttr(String secondAttr) {
        this.secondAttr = secondAttr;
    }

    public String getThirdAttr() {
        return thirdAttr;
    }

    public void setThirdAttr(String thirdAttr) {
        this.thirdAttr = thirdAttr;
    }

    public void setFirstAttrBgColor(int firstAttrBgColor) {
        this.firstAttrBgColor = firstAttrBgColor;
    }

    public void setSecondAttrBgColor(int secondAttrBgColor) {
        this.secondAttrBgColor = secondAttrBgColor;
    }

    public void setThirdAttrBgColor(int thirdAttrBgColor) {
        this.thirdAttrBgColor = thirdAttrBgColor;
    }

    public void setFirstAttrTextColor(int firstAttrTextColor) {
        this.firstAttrTextColor = firstAttrTextColor;
    }

    public void setSecondAttrTextColor(int secondAttrTextColor) {
        this.secondAttrTextColor = secondAttrTextColor;
    }

    public void setThirdAttrTextColor(int thirdAttrTextColor) {
        this.thirdAttrTextColor = thirdAttrTextColor;
    }

    public List<Operate> getOperateList() {
        return operateList;
    }

    public void setOperateList(List<Operate> operateList) {
        this.operateList = operateList;
    }
}
