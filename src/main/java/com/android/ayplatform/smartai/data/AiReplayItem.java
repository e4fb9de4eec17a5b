package com.android.ayplatform.smartai.data;

import java.io.Serializable;

/**
 * One AI reply: its text, its kind (openApp, findPerson, signUp, onlyChat, others) and the JSON
 * array of apps or persons that goes with openApp and findPerson.
 */
public class AiReplayItem implements Serializable {
    private String replyContent;
    private String replyType;
    private String extraData;

    public String getReplyContent() {
        return replyContent;
    }

    public void setReplyContent(String replyContent) {
        this.replyContent = replyContent;
    }

    public String getReplyType() {
        return replyType;
    }

    public void setReplyType(String replyType) {
        this.replyType = replyType;
    }

    public String getExtraData() {
        return extraData;
    }

    public void setExtraData(String extraData) {
        this.extraData = extraData;
    }
}
