/*
 * Holds one person from an AI reply as four strings with getters and setters. It is Serializable,
 * so a list of them can ride inside a serialized message, as MorePersonActivity reads them from
 * its "data" extra.
 */
package com.android.ayplatform.smartai.data;

import java.io.Serializable;

/**
 * A colleague found by the AI: name, avatar URL, phone number and IM user id.
 */
public class AiPersonItem implements Serializable {
    private String userName;
    private String userAvatar;
    /**
     * May be null or empty; nothing here checks it.
     */
    private String userPhone;
    private String userImId;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserAvatar() {
        return userAvatar;
    }

    public void setUserAvatar(String userAvatar) {
        this.userAvatar = userAvatar;
    }

    public String getUserPhone() {
        return userPhone;
    }

    public void setUserPhone(String userPhone) {
        this.userPhone = userPhone;
    }

    public String getUserImId() {
        return userImId;
    }

    public void setUserImId(String userImId) {
        this.userImId = userImId;
    }
}
