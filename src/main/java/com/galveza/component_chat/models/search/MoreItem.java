package com.galveza.component_chat.models.search;

/**
 * "See more" under a search section; type names the section: 1 contacts, 2 groups, 3 chat
 * history, 4 organisation groups, 5 functions.
 */
public class MoreItem {
    private final int type;
    private final String title;

    public MoreItem(int type, String title) {
        this.type = type;
        this.title = title;
    }

    public int getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }
}
