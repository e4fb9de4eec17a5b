package com.altano.appresource.entity;

import java.util.List;

/**
 * The request body that forwards a record's file into chats: the file id, where it comes from,
 * an optional message and the receiving users and groups.
 */
public class RequestFileBean {

    private String fid;
    private String from;
    private String msg;
    private Receivers receivers;

    public String getFid() {
        return fid;
    }

    public void setFid(String fid) {
        this.fid = fid;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public Receivers getReceivers() {
        return receivers;
    }

    public void setReceivers(Receivers receivers) {
        this.receivers = receivers;
    }

    public static class Receivers {

        private List<String> userIds;
        private List<String> groupIds;

        public List<String> getUserIds() {
            return userIds;
        }

        public void setUserIds(List<String> userIds) {
            this.userIds = userIds;
        }

        public List<String> getGroupIds() {
            return groupIds;
        }

        public void setGroupIds(List<String> groupIds) {
            this.groupIds = groupIds;
        }
    }
}
