/*
 * Plain holder for one comment, with seven String fields, a getter and setter for each, and no
 * logic or validation.
 */
package com.galveza.messagecenter.models;

/**
 * One comment of a discussion (api/comments/msg): the author (modifier, modiferName, avatar), the
 * text, the time and, for a reply, the name replied to.
 */
public class MessageCommentItem {

    private String id;
    private String modifier;
    private String modiferName;
    private String avatar;
    private String msg;
    /**
     * Stays null unless set; no other field here marks whether a comment is a reply.
     */
    private String replyToName;
    /**
     * Time kept as the String that was set; nothing here parses it.
     */
    private String lastModified;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getModifier() {
        return modifier;
    }

    public void setModifier(String modifier) {
        this.modifier = modifier;
    }

    public String getModiferName() {
        return modiferName;
    }

    public void setModiferName(String modiferName) {
        this.modiferName = modiferName;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getReplyToName() {
        return replyToName;
    }

    public void setReplyToName(String replyToName) {
        this.replyToName = replyToName;
    }

    public String getLastModified() {
        return lastModified;
    }

    public void setLastModified(String lastModified) {
        this.lastModified = lastModified;
    }
}
