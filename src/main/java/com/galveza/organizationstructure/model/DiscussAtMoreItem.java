package com.galveza.organizationstructure.model;

import com.altano.appresource.entity.BaseDiscusAtSearchItem;

/**
 * The "more" row closing a section of the @-member search list. type is the tab that lists the
 * whole section: 1 users, 2 chat groups, 3 role groups.
 */
public class DiscussAtMoreItem extends BaseDiscusAtSearchItem {

    private final int type;
    private final String title;

    public DiscussAtMoreItem(int type, String title) {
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
