/*
 * Plain holder for token data: an access token and a refresh token, their expiry times as strings,
 * an expires_in count, a type, entId and userId, and the needVerifyTwo flag. It has only fields
 * with getters and setters, and the snake_case name expires_in is kept in getExpires_in and
 * setExpires_in.
 */
package com.altano.base.auth;

public class AuthTokenInfoBean {

    private String token;
    private String refreshToken;
    /**
     * Expiry times are stored as unparsed strings, and nothing here checks their format or
     * compares them.
     */
    private String accessTokenExpiryTime;
    private String refreshTokenExpiryTime;
    /**
     * Stored on its own, with no unit fixed by this class; no code here keeps it in step with the
     * expiry time strings.
     */
    private int expires_in;
    private int type;
    private String entId;
    private String userId;
    private boolean needVerifyTwo;


    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    public String getAccessTokenExpiryTime() {
        return accessTokenExpiryTime;
    }

    public void setAccessTokenExpiryTime(String accessTokenExpiryTime) {
        this.accessTokenExpiryTime = accessTokenExpiryTime;
    }

    public String getRefreshTokenExpiryTime() {
        return refreshTokenExpiryTime;
    }

    public void setRefreshTokenExpiryTime(String refreshTokenExpiryTime) {
        this.refreshTokenExpiryTime = refreshTokenExpiryTime;
    }

    public int getExpires_in() {
        return expires_in;
    }

    public void setExpires_in(int expires_in) {
        this.expires_in = expires_in;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getEntId() {
        return entId;
    }

    public void setEntId(String entId) {
        this.entId = entId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public boolean isNeedVerifyTwo() {
        return needVerifyTwo;
    }

    public void setNeedVerifyTwo(boolean needVerifyTwo) {
        this.needVerifyTwo = needVerifyTwo;
    }
}
