package com.galveza.component.globalsearch.model;

/**
 * A row of the search page: a search type chip (name, icon glyph, type) or a suggestion
 * (dataType "document" for a keyword, "appSearch" / "colleagueSearch" for a matching app or
 * colleague, whose entry is in appResult / colleagueResult).
 */
public class SearchTypeItem {

    public String name;
    public String iconText;
    public String type;
    /** Keyword searched when the row is tapped. */
    public String keyword;
    public String dataType;
    public Object appResult;
    public Object colleagueResult;

    public SearchTypeItem() {
    }

    public SearchTypeItem(String name, String iconText, String type) {
        this.name = name;
        this.iconText = iconText;
        this.type = type;
    }
}
