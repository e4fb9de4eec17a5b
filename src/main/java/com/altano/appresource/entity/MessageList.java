/*
 * Wraps one page of notifications as mutable fields, and because count and the size of result are
 * separate values, count may differ from how many items this page holds.
 */
package com.altano.appresource.entity;

import java.util.List;

/**
 * A page of work-circle notifications.
 */
public class MessageList {

    private int status;
    private int count;
    /**
     * Null until set; there is no empty-list default.
     */
    private List<MessageItem> result;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public List<MessageItem> getResult() {
        return result;
    }

    public void setResult(List<MessageItem> result) {
        this.result = result;
    }
}
