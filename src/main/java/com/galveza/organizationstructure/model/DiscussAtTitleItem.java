package com.galveza.organizationstructure.model;

import com.altano.appresource.entity.BaseDiscusAtSearchItem;

/**
 * A section title row in the @-member search list (users, chat groups, role groups). It is never
 * checked or returned as a selection.
 */
public class DiscussAtTitleItem extends BaseDiscusAtSearchItem {

    private final String title;

    public DiscussAtTitleItem(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}
