/*
 * Extends the list card data with five status tags and the card's action buttons for a workflow
 * row. Each tag is a text paired with an int text colour and an int background colour. All of them
 * are plain fields with no logic, so a tag text that is never set stays null and its colours stay
 * 0.
 */
package com.galveza.flowbase.model.list;

import com.galveza.flowbase.model.Operate;

import java.util.List;

/**
 * A list row of a workflow app as drawn by FlowCategoryListAdapter; rawData is the FlowData.
 * attr1..attr5 are the status tags (timeout, urged, commissioned, real handler, returned), each
 * with its text colour and background colour.
 */
public class FlowCategoryChildBean extends BaseBean {

    /**
     * Null when the tag is not set; the colour fields beside it keep their own values whatever the
     * text is.
     */
    private String attr1;
    private int attr1Color;
    /**
     * BaseBean stores its background colours as Strings, but the tag background colours here are
     * ints.
     */
    private int attr1BgColor;
    private String attr2;
    private int attr2Color;
    private int attr2BgColor;
    private String attr3;
    private int attr3Color;
    private int attr3BgColor;
    private String attr4;
    private int attr4Color;
    private int attr4BgColor;
    private String attr5;
    private int attr5Color;
    private int attr5BgColor;
    /**
     * Not created up front, so it is null until setAppcardBtns is called, and readers must handle
     * null.
     */
    private List<Operate> appcardBtns;

    public String getAttr1() {
        return attr1;
    }

    public void setAttr1(String attr1) {
        this.attr1 = attr1;
    }

    public int getAttr1Color() {
        return attr1Color;
    }

    public void setAttr1Color(int attr1Color) {
        this.attr1Color = attr1Color;
    }

    public int getAttr1BgColor() {
        return attr1BgColor;
    }

    public void setAttr1BgColor(int attr1BgColor) {
        this.attr1BgColor = attr1BgColor;
    }

    public String getAttr2() {
        return attr2;
    }

    public void setAttr2(String attr2) {
        this.attr2 = attr2;
    }

    public int getAttr2Color() {
        return attr2Color;
    }

    public void setAttr2Color(int attr2Color) {
        this.attr2Color = attr2Color;
    }

    public int getAttr2BgColor() {
        return attr2BgColor;
    }

    public void setAttr2BgColor(int attr2BgColor) {
        this.attr2BgColor = attr2BgColor;
    }

    public String getAttr3() {
        return attr3;
    }

    public void setAttr3(String attr3) {
        this.attr3 = attr3;
    }

    public int getAttr3Color() {
        return attr3Color;
    }

    public void setAttr3Color(int attr3Color) {
        this.attr3Color = attr3Color;
    }

    public int getAttr3BgColor() {
        return attr3BgColor;
    }

    public void setAttr3BgColor(int attr3BgColor) {
        this.attr3BgColor = attr3BgColor;
    }

    public String getAttr4() {
        return attr4;
    }

    public void setAttr4(String attr4) {
        this.attr4 = attr4;
    }

    public int getAttr4Color() {
        return attr4Color;
    }

    public void setAttr4Color(int attr4Color) {
        this.attr4Color = attr4Color;
    }

    public int getAttr4BgColor() {
        return attr4BgColor;
    }

    public void setAttr4BgColor(int attr4BgColor) {
        this.attr4BgColor = attr4BgColor;
    }

    public String getAttr5() {
        return attr5;
    }

    public void setAttr5(String attr5) {
        this.attr5 = attr5;
    }

    public int getAttr5Color() {
        return attr5Color;
    }

    public void setAttr5Color(int attr5Color) {
        this.attr5Color = attr5Color;
    }

    public int getAttr5BgColor() {
        return attr5BgColor;
    }

    public void setAttr5BgColor(int attr5BgColor) {
        this.attr5BgColor = attr5BgColor;
    }

    /**
     * Returns the stored list, not a copy, so changes made through it alter this row's buttons.
     */
    public List<Operate> getAppcardBtns() {
        return appcardBtns;
    }

    /**
     * Keeps a reference to the given list, so later changes to that list show up in this row.
     */
    public void setAppcardBtns(List<Operate> appcardBtns) {
        this.appcardBtns = appcardBtns;
    }
}
