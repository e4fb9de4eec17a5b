/*
 * A mutable holder of one access type together with the users who have it. The user list starts
 * empty rather than null, but setUsers can replace it with any list, including null.
 */
package com.altano.coreflow.info.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Who may do one kind of thing (type) with a record, and whether its row is expanded.
 */
public class InfoAccess {

    private String type;
    private boolean expand;
    /**
     * getUsers hands out this same list rather than a copy, so a caller that adds or removes users
     * changes this object directly.
     */
    private List<UserAccessBean> users = new ArrayList<>();

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public boolean isExpand() {
        return expand;
    }

    public void setExpand(boolean expand) {
        this.expand = expand;
    }

    public List<UserAccessBean> getUsers() {
        return users;
    }

    public void setUsers(List<UserAccessBean> users) {
        this.users = users;
    }

    /**
     * A user with that access.
     */
    public static class UserAccessBean {

        private String userId;
        private String name;

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
