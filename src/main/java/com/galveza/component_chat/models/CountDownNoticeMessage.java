/*
 * Custom IM message whose whole payload is a single string, written and read as JSON under the key
 * content. The byte-array and Parcel constructors both decode through the inherited decode.
 * CREATOR lets Android rebuild the message from a Parcel.
 */
package com.galveza.component_chat.models;

import android.os.Parcel;

import com.alibaba.fastjson.JSONObject;

import io.rong.imlib.MessageTag;

/**
 * 停机维护倒计时通知: extra is a NoticeMessageBean (title, introduce, start, finish) announcing a
 * coming maintenance; it is shown as a dialog, not kept in the conversation.
 */
@MessageTag(value = "QY:CountDownNotice", flag = MessageTag.NONE)
public class CountDownNoticeMessage extends QYJsonMessage {
    /**
     * read uses getString, which yields null when the key is missing, so callers of getContent
     * must cope with null.
     */
    private String content;

    public CountDownNoticeMessage() {
    }

    public CountDownNoticeMessage(byte[] data) {
        decode(data);
    }

    public CountDownNoticeMessage(Parcel in) {
        decode(in.createByteArray());
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    @Override
    protected void write(JSONObject json) {
        json.put("content", content);
    }

    @Override
    protected void read(JSONObject json) {
        content = json.getString("content");
    }

    /**
     * Android looks this factory up by the exact static name CREATOR. newArray only allocates, and
     * createFromParcel goes through the Parcel constructor.
     */
    public static final Creator<CountDownNoticeMessage> CREATOR = new Creator<CountDownNoticeMessage>() {
        @Override
        public CountDownNoticeMessage createFromParcel(Parcel source) {
            return new CountDownNoticeMessage(source);
        }

        @Override
        public CountDownNoticeMessage[] newArray(int size) {
            return new CountDownNoticeMessage[size];
        }
    };
}
