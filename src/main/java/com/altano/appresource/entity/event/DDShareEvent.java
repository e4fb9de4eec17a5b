package com.altano.appresource.entity.event;

/**
 * EventBus event: the DingTalk authorisation returned. Error code 0 is success, and the auth code
 * is then set.
 */
public class DDShareEvent {

    private final int errorCode;
    private final String authCode;

    public DDShareEvent(int errorCode, String authCode) {
        this.errorCode = errorCode;
        this.authCode = authCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getAuthCode() {
        return authCode;
    }
}
