package com.altano.appresource.entity;

import java.io.Serializable;

/**
 * One account the user can switch to (an own account or one held in trust).
 */
public class UserListBean implements Serializable {

    private String uid;
    private String value;
    private String title;
    private String avatar;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    /** The display name. */
    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    /** The label of the account, empty for the user's own account. */
    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }
}
