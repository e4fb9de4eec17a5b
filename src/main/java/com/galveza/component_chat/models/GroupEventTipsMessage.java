/*
 * Carries a group event tip as a JSON body of three strings: QYJsonMessage.decode parses the
 * bytes, restores extra and the sender's user info, then calls read here, while encode calls write
 * here and then adds extra and user. The tag stores the message in the conversation without
 * counting it as unread. A parcel carries only the encoded bytes, so both paths go through the
 * same JSON.
 */
package com.galveza.component_chat.models;

import android.os.Parcel;

import com.alibaba.fastjson.JSONObject;

import io.rong.imlib.MessageTag;

/**
 * 群事件提示: a grey tip line in a group (message); operation names the event, e.g. ApplyGroupOwner, whose 【name】 the group owner can tap to answer; entId is the group's enterprise.
 */
@MessageTag(value = "QY:GroupEventTips", flag = MessageTag.ISPERSISTED)
public class GroupEventTipsMessage extends QYJsonMessage {
    private String message;
    private String operation;
    private String entId;

    public GroupEventTipsMessage() {
    }

    /**
     * Used for bytes received from the IM library; malformed bytes leave all three fields null.
     */
    public GroupEventTipsMessage(byte[] data) {
        decode(data);
    }

    /**
     * Reads back exactly the byte array that writeToParcel in QYJsonMessage wrote.
     */
    public GroupEventTipsMessage(Parcel in) {
        decode(in.createByteArray());
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getOperation() {
        return operation;
    }

    public void setOperation(String operation) {
        this.operation = operation;
    }

    public String getEntId() {
        return entId;
    }

    public void setEntId(String entId) {
        this.entId = entId;
    }

    @Override
    protected void write(JSONObject json) {
        json.put("message", message);
        json.put("operation", operation);
        json.put("entId", entId);
    }

    @Override
    protected void read(JSONObject json) {
        message = json.getString("message");
        operation = json.getString("operation");
        entId = json.getString("entId");
    }

    public static final Creator<GroupEventTipsMessage> CREATOR = new Creator<GroupEventTipsMessage>() {
        @Override
        public GroupEventTipsMessage createFromParcel(Parcel source) {
            return new GroupEventTipsMessage(source);
        }

        @Override
        public GroupEventTipsMessage[] newArray(int size) {
            return new GroupEventTipsMessage[size];
        }
    };
}
