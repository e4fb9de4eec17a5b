/*
 * Holds the four string values of an openid lookup: the user id, sign, type and openId. Each has a
 * plain getter and setter without checks, and each stays null until it is set.
 */
package com.altano.base.auth;

/**
 * The account bound to a third-party openid, as the server's getUIdByOpenId returns it.
 */
public class OpenInfoBean {
    private String userId;
    private String sign;
    private String type;
    private String openId;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }
}
