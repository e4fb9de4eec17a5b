/*
 * Holds a room member's id, name and avatar; it is sent as JSON in enter and exit commands and
 * parsed back from them, and the user id is the key members are matched by.
 */
package com.android.ayplatform.videolive.im.bean;

import java.io.Serializable;

/**
 * A member watching the live, as announced in the room's IM channel.
 */
public class AudienceInfo implements Serializable {
    private String userId;
    private String userName;
    private String userAvatar;

    /**
     * The empty constructor and the setters let the JSON parser build instances from a command's
     * data.
     */
    public AudienceInfo() {
    }

    public AudienceInfo(String userId, String userName, String userAvatar) {
        this.userId = userId;
        this.userName = userName;
        this.userAvatar = userAvatar;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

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
}
