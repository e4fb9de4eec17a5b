/*
 * Holds the switch choices as two lists plus the current enterprise id. Both list getters create
 * and store an empty list on first read when the field is null, so callers can iterate or add
 * without a null check.
 */
package com.altano.appresource.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The accounts and enterprises the current user can switch to, and the current enterprise id.
 */
public class SwitchUserAndEntData implements Serializable {

    private String currentEnt;
    private List<UserListBean> userList;
    private List<EntListBean> entList;

    public String getCurrentEnt() {
        return currentEnt;
    }

    public void setCurrentEnt(String currentEnt) {
        this.currentEnt = currentEnt;
    }

    public List<UserListBean> getUserList() {
        if (userList == null) {
            userList = new ArrayList<>();
        }
        return userList;
    }

    /**
     * A null set here is undone by the next getUserList call, which replaces it with a fresh empty
     * list.
     */
    public void setUserList(List<UserListBean> userList) {
        this.userList = userList;
    }

    public List<EntListBean> getEntList() {
        if (entList == null) {
            entList = new ArrayList<>();
        }
        return entList;
    }

    public void setEntList(List<EntListBean> entList) {
        this.entList = entList;
    }
}
