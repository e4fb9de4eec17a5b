/*
 * Plain holder for a comment-list reply, with a status string, a message and the list of
 * MessageCommentItem, each with a getter and setter and no checks.
 */
package com.galveza.messagecenter.models;

import java.util.List;

/**
 * The comment list reply of a discussion: status ("200" on success) and the comments.
 */
public class MessageCommentColection {

    private String status;
    private String msg;
    /**
     * Null until set; nothing here turns a missing list into an empty one.
     */
    private List<MessageCommentItem> result;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public List<MessageCommentItem> getResult() {
        return result;
    }

    public void setResult(List<MessageCommentItem> result) {
        this.result = result;
    }
}
