package com.galveza.component_chat.models.search;

import java.io.Serializable;

import io.rong.imlib.model.Conversation;

/**
 * A conversation whose local messages matched the search: its name and avatar, the time of the
 * message to open at, and desc (the matched text, or the match count when canExpand).
 */
public class ChatItem implements Serializable {
    private String targetId;
    private Conversation.ConversationType type;
    private String itemName;
    private String avatar;
    private String desc;
    private long time;
    private boolean canExpand;

    public String getTargetId() {
        return targetId;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public Conversation.ConversationType getType() {
        return type;
    }

    public void setType(Conversation.ConversationType type) {
        this.type = type;
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public boolean isCanExpand() {
        return canExpand;
    }

    public void setCanExpand(boolean canExpand) {
        this.canExpand = canExpand;
    }
}
