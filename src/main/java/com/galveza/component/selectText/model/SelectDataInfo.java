package com.galveza.component.selectText.model;

/**
 * The current selection: type 0 selects a whole view (a message bubble), type 1 a range of text
 * [start, end) in a text view; viewTag is the data bound to the selected view, by which the view
 * is found again after the list has scrolled or rebound its rows.
 */
public class SelectDataInfo {
    public static final int TYPE_VIEW = 0;
    public static final int TYPE_TEXT = 1;

    private int type;
    private int start;
    private int end;
    private String selectContent;
    private Object viewTag;

    public SelectDataInfo(int type, Object viewTag) {
        this.type = type;
        this.viewTag = viewTag;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getStart() {
        return start;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public int getEnd() {
        return end;
    }

    public void setEnd(int end) {
        this.end = end;
    }

    public String getSelectContent() {
        return selectContent;
    }

    public void setSelectContent(String selectContent) {
        this.selectContent = selectContent;
    }

    public Object getViewTag() {
        return viewTag;
    }

    public void setViewTag(Object viewTag) {
        this.viewTag = viewTag;
    }
}
