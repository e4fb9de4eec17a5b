package com.galveza.work_world.activity;

import com.galveza.db.entity.PostItem;

/**
 * One row of a person's post timeline: a year header (viewType 0, text is the year), the first
 * post of a month (1) or a further post of that month (2).
 */
public class PostListItem {

    public int viewType;
    public String text;
    public PostItem postItem;

    public void setType(int viewType) {
        this.viewType = viewType;
    }

    public void setYear(String year) {
        this.text = year;
    }

    public PostItem getPostItem() {
        return postItem;
    }

    public void setPostItem(PostItem postItem) {
        this.postItem = postItem;
    }
}
