/*
 * Carries a new-member notice as a JSON body of userId, userName and entName, encoded and decoded
 * through QYJsonMessage, which adds extra and the sender's user info around write and read. The
 * tag stores the message without counting it as unread.
 */
package com.galveza.component_chat.models;

import android.os.Parcel;

import com.alibaba.fastjson.JSONObject;

import io.rong.imlib.MessageTag;

/**
 * 新成员加入企业: userName (userId) joined the enterprise entName; the joining user sees a welcome line.
 */
@MessageTag(value = "QY:NewMember", flag = MessageTag.ISPERSISTED)
public class NewMemberMessage extends QYJsonMessage {
    private String userId;
    private String userName;
    private String entName;

    public NewMemberMessage() {
    }

    public NewMemberMessage(byte[] data) {
        decode(data);
    }

    /**
     * Mirrors writeToParcel in QYJsonMessage, which writes only the encoded bytes.
     */
    public NewMemberMessage(Parcel in) {
        decode(in.createByteArray());
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getEntName() {
        return entName;
    }

    public void setEntName(String entName) {
        this.entName = entName;
    }

    @Override
    protected void write(JSONObject json) {
        // Keys here must stay identical to those in read, or the value is lost on the way back.
        json.put("userId", userId);
        json.put("userName", userName);
        json.put("entName", entName);
    }

    @Override
    protected void read(JSONObject json) {
        // A key absent from the received JSON leaves its field null.
        userId = json.getString("userId");
        userName = json.getString("userName");
        entName = json.getString("entName");
    }

    public static final Creator<NewMemberMessage> CREATOR = new Creator<NewMemberMessage>() {
        @Override
        public NewMemberMessage createFromParcel(Parcel source) {
            return new NewMemberMessage(source);
        }

        @Override
        public NewMemberMessage[] newArray(int size) {
            return new NewMemberMessage[size];
        }
    };
}
