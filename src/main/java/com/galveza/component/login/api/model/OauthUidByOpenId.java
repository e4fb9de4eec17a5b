package com.galveza.component.login.api.model;

/**
 * Server answer for a third-party openid: the account bound to it (uid empty or "false" when
 * none), the platform's openid and nickname, and the sign that a following bind call needs.
 */
public class OauthUidByOpenId {

    private String uid;
    private String openid;
    private String nickname;
    private String sign;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getOpenid() {
        return openid;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }
}
