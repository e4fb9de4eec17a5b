/*
 * Carries one notification as plain mutable fields read and written through getters and setters,
 * with no checks on any value, and the post it concerns is kept as a whole PostItem object rather
 * than an id.
 */
package com.altano.appresource.entity;

import com.galveza.db.entity.PostItem;

/**
 * A work-circle notification (a comment or a praise) about one of the user's posts.
 */
public class MessageItem {

    private String sendUserName;
    private String avatar;
    private String content;
    /**
     * Kept as the raw string it was given, not parsed, so its format is whatever the setter
     * received.
     */
    private String createTime;
    private String operate;
    /**
     * Null until set, so callers of getPi must allow for a missing post.
     */
    private PostItem pi;

    public String getSendUserName() {
        return sendUserName;
    }

    public void setSendUserName(String sendUserName) {
        this.sendUserName = sendUserName;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getOperate() {
        return operate;
    }

    public void setOperate(String operate) {
        this.operate = operate;
    }

    public PostItem getPi() {
        return pi;
    }

    public void setPi(PostItem pi) {
        this.pi = pi;
    }
}
