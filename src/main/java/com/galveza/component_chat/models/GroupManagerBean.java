/*
 * Holds one row of the group list for an adapter: a view type plus whichever title, conversation,
 * department group or private group that row shows.
 */
package com.galveza.component_chat.models;

import com.altano.appresource.entity.DptGroup;
import com.galveza.db.entity.AyGroup;

import io.rong.imlib.model.Conversation;

/**
 * A row of the group list: viewType 0 a section title (groupTitle), 1 a conversation, 2 a
 * department group (dptGroup), 3 a private group (group).
 */
public class GroupManagerBean {
    /**
     * Nothing here ties viewType to the other fields, since each setter is independent, so code
     * reading a row must check viewType before using the matching getter, which may return null.
     */
    private int viewType;
    private String groupTitle;
    private Conversation conversation;
    private DptGroup dptGroup;
    private AyGroup group;

    public int getViewType() {
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    public String getGroupTitle() {
        return groupTitle;
    }

    public void setGroupTitle(String groupTitle) {
        this.groupTitle = groupTitle;
    }

    public Conversation getConversation() {
        return conversation;
    }

    public void setConversation(Conversation conversation) {
        this.conversation = conversation;
    }

    public DptGroup getDptGroup() {
        return dptGroup;
    }

    public void setDptGroup(DptGroup dptGroup) {
        this.dptGroup = dptGroup;
    }

    public AyGroup getGroup() {
        return group;
    }

    public void setGroup(AyGroup group) {
        this.group = group;
    }
}
