/*
 * Holds one colleague hit of the search as a plain bean filled through setters. realName and
 * mainJob start empty, and their setters map null to the empty string, so both getters never
 * return null; userId, imId and avatar may be null.
 */
package com.galveza.component_chat.models.search;

/** A colleague found by the search: name, main job, avatar and IM id (to chat with). */
public class UserItem {
    private String userId;
    private String imId;
    private String realName = "";
    private String mainJob = "";
    private String avatar;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getImId() {
        return imId;
    }

    public void setImId(String imId) {
        this.imId = imId;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        // setRealName(null) leaves "", not null.
        this.realName = realName == null ? "" : realName;
    }

    public String getMainJob() {
        return mainJob;
    }

    public void setMainJob(String mainJob) {
        this.mainJob = mainJob == null ? "" : mainJob;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }
}
