/*
 * Plain mutable holder for one entry of the message-center list, with one getter and setter per
 * field and no logic. Every field starts null except unreadCount, which starts at 0, so an entry
 * whose fields were never set reads as nulls and a zero count.
 */
package com.galveza.messagecenter.models;

/**
 * One system in the message-center list (api2/message/systemlists, key "lists"): the system, its
 * enterprise, the newest notice text and time, and the unread count.
 */
public class MessageCenterItem {

    private String systemId;
    private String systemName;
    private String systemIcon;
    /**
     * Colour kept as text exactly as set; nothing here parses or checks it.
     */
    private String systemIconColor;
    private String entName;
    private String newContent;
    /**
     * Kept as a String; no parsing or formatting of the time happens here.
     */
    private String createdTime;
    /**
     * A primitive int, so a count that is never set reads as 0, not null.
     */
    private int unreadCount;

    public String getSystemId() {
        return systemId;
    }

    public void setSystemId(String systemId) {
        this.systemId = systemId;
    }

    public String getSystemName() {
        return systemName;
    }

    public void setSystemName(String systemName) {
        this.systemName = systemName;
    }

    public String getSystemIcon() {
        return systemIcon;
    }

    public void setSystemIcon(String systemIcon) {
        this.systemIcon = systemIcon;
    }

    public String getSystemIconColor() {
        return systemIconColor;
    }

    public void setSystemIconColor(String systemIconColor) {
        this.systemIconColor = systemIconColor;
    }

    public String getEntName() {
        return entName;
    }

    public void setEntName(String entName) {
        this.entName = entName;
    }

    public String getNewContent() {
        return newContent;
    }

    public void setNewContent(String newContent) {
        this.newContent = newContent;
    }

    public String getCreatedTime() {
        return createdTime;
    }

    public void setCreatedTime(String createdTime) {
        this.createdTime = createdTime;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    public void setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
    }
}
