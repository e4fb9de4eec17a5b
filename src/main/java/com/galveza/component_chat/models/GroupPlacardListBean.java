/*
 * Pairs one page of announcements with the server's total count.
 */
package com.galveza.component_chat.models;

import java.util.ArrayList;
import java.util.List;

/** One page of a group's announcements and how many there are in all. */
public class GroupPlacardListBean {
    /**
     * Total over all pages, e.g. 25 while the list holds a page of 10.
     */
    private int count;
    /**
     * Starts empty; it is null only if the setter is given null.
     */
    private List<GroupPlacardMessage> groupPlacardMessageList = new ArrayList<>();

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public List<GroupPlacardMessage> getGroupPlacardMessageList() {
        return groupPlacardMessageList;
    }

    public void setGroupPlacardMessageList(List<GroupPlacardMessage> groupPlacardMessageList) {
        this.groupPlacardMessageList = groupPlacardMessageList;
    }
}
