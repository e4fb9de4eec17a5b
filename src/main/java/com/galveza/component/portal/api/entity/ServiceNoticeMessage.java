package com.galveza.component.portal.api.entity;

/**
 * One service notice of a notice list: its id, read status ("0" unread, "1" read), creation
 * time, the enterprise it came from and its content. {@code expand} is only the list's
 * expanded/collapsed state of the row and is not sent by the server.
 */
public class ServiceNoticeMessage {

    private String id;
    private String status;
    private String createdTime;
    private String entName;
    private NoticeContent newcontent;
    private boolean expand;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getCreatedTime() {
        return createdTime;
    }

    public void setCreatedTime(String createdTime) {
        this.createdTime = createdTime;
    }

    public String getEntName() {
        return entName;
    }

    public void setEntName(String entName) {
        this.entName = entName;
    }

    public NoticeContent getNewcontent() {
        return newcontent;
    }

    public void setNewcontent(NoticeContent newcontent) {
        this.newcontent = newcontent;
    }

    public boolean isExpand() {
        return expand;
    }

    public void setExpand(boolean expand) {
        this.expand = expand;
    }
}
