/*
 * Holds the data of one list card: the kind of row, the record behind it, its batch-mode mark, the
 * texts and colours of up to four lines, and a preview image. It is a plain holder with no logic,
 * so each getter returns the field as it was last set. Fields that are never set keep Java's
 * defaults of 0, false or null.
 */
package com.galveza.flowbase.model.list;

/**
 * A row of a workflow or info list. itemType 1 is a record row (rawData holds its FlowData or
 * InfoData); checked marks it in batch mode. The main (title) and first..third fields are the
 * texts shown on the card with their text colours and background colours.
 */
public class BaseBean {

    /**
     * Defaults to 0 when never set, so a row counts as a record row only after setItemType(1).
     */
    private int itemType;
    /**
     * Typed as Object, so readers must cast it to FlowData or InfoData themselves; nothing here
     * checks which one was stored.
     */
    private Object rawData;
    /**
     * Stays false until setChecked(true) is called, and nothing in this class clears it again.
     */
    private boolean checked;
    private String mainField;
    /**
     * Text colours are ints while background colours are Strings, so a value of one kind cannot be
     * passed to the other kind's setter without conversion.
     */
    private int mainFieldColor;
    private String mainFieldBgColor;
    private String firstField;
    private int firstFieldColor;
    private String firstFieldBgColor;
    private String secondField;
    private int secondFieldColor;
    private String secondFieldBgColor;
    private String thirdField;
    private int thirdFieldColor;
    private String thirdFieldBgColor;
    /**
     * Null when no preview image was set.
     */
    private String previewImg;

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public Object getRawData() {
        return rawData;
    }

    /**
     * Any object is accepted here; a wrong type fails only where a reader casts it.
     */
    public void setRawData(Object rawData) {
        this.rawData = rawData;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public String getMainField() {
        return mainField;
    }

    public void setMainField(String mainField) {
        this.mainField = mainField;
    }

    public int getMainFieldColor() {
        return mainFieldColor;
    }

    public void setMainFieldColor(int mainFieldColor) {
        this.mainFieldColor = mainFieldColor;
    }

    public String getMainFieldBgColor() {
        return mainFieldBgColor;
    }

    public void setMainFieldBgColor(String mainFieldBgColor) {
        this.mainFieldBgColor = mainFieldBgColor;
    }

    public String getFirstField() {
        return firstField;
    }

    public void setFirstField(String firstField) {
        this.firstField = firstField;
    }

    public int getFirstFieldColor() {
        return firstFieldColor;
    }

    public void setFirstFieldColor(int firstFieldColor) {
        this.firstFieldColor = firstFieldColor;
    }

    public String getFirstFieldBgColor() {
        return firstFieldBgColor;
    }

    public void setFirstFieldBgColor(String firstFieldBgColor) {
        this.firstFieldBgColor = firstFieldBgColor;
    }

    public String getSecondField() {
        return secondField;
    }

    public void setSecondField(String secondField) {
        this.secondField = secondField;
    }

    public int getSecondFieldColor() {
        return secondFieldColor;
    }

    public void setSecondFieldColor(int secondFieldColor) {
        this.secondFieldColor = secondFieldColor;
    }

    public String getSecondFieldBgColor() {
        return secondFieldBgColor;
    }

    public void setSecondFieldBgColor(String secondFieldBgColor) {
        this.secondFieldBgColor = secondFieldBgColor;
    }

    public String getThirdField() {
        return thirdField;
    }

    public void setThirdField(String thirdField) {
        this.thirdField = thirdField;
    }

    public int getThirdFieldColor() {
        return thirdFieldColor;
    }

    public void setThirdFieldColor(int thirdFieldColor) {
        this.thirdFieldColor = thirdFieldColor;
    }

    public String getThirdFieldBgColor() {
        return thirdFieldBgColor;
    }

    public void setThirdFieldBgColor(String thirdFieldBgColor) {
        this.thirdFieldBgColor = thirdFieldBgColor;
    }

    public String getPreviewImg() {
        return previewImg;
    }

    public void setPreviewImg(String previewImg) {
        this.previewImg = previewImg;
    }
}
