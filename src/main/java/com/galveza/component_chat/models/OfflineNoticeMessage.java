package com.galveza.component_chat.models;

import android.os.Parcel;

import com.alibaba.fastjson.JSONObject;

import io.rong.imlib.MessageTag;

/**
 * 停机维护通知: extra is a NoticeMessageBean (title, introduce, start, finish) telling that the
 * service is down for maintenance; it is shown as a dialog, not kept in the conversation.
 */
@MessageTag(value = "QY:OfflineNotice", flag = MessageTag.NONE)
public class OfflineNoticeMessage extends QYJsonMessage {
    private String content;

    public OfflineNoticeMessage() {
    }

    public OfflineNoticeMessage(byte[] data) {
        decode(data);
    }

    public OfflineNoticeMessage(Parcel in) {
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

    public static final Creator<OfflineNoticeMessage> CREATOR = new Creator<OfflineNoticeMessage>() {
        @Override
        public OfflineNoticeMessage createFromParcel(Parcel source) {
            return new OfflineNoticeMessage(source);
        }

        @Override
        public OfflineNoticeMessage[] newArray(int size) {
            return new OfflineNoticeMessage[size];
        }
    };
}
