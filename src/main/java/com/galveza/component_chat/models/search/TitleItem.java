package com.galveza.component_chat.models.search;

/** A section title in the search results (e.g. "联系人"). */
public class TitleItem {
    private final String title;

    public TitleItem(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}
