/*
 * Carries an app's @-mention text as a JSON-encoded IM message tagged "QY:TextAtMsg".
 * QYJsonMessage does the encoding, and write and read are its hooks for this class's one field, so
 * both constructors that take data end in the same decode.
 */
package com.galveza.component_chat.models;

import android.os.Parcel;

import com.alibaba.fastjson.JSONObject;

import io.rong.imlib.MessageTag;

/**
 * 应用@消息: a text (content) with which an app mentions the user; extra is JSON text naming the app ("app") and the link to open.
 */
@MessageTag(value = "QY:TextAtMsg", flag = MessageTag.ISCOUNTED)
public class TextAtChatMessage extends QYJsonMessage {
    private String content;

    public TextAtChatMessage() {
    }

    public TextAtChatMessage(byte[] data) {
        decode(data);
    }

    /**
     * The Parcel must hold the encoded message as one byte array, so parcelling and network
     * decoding share the same path.
     */
    public TextAtChatMessage(Parcel in) {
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
        // The key "content" must match the one read below, or the text is lost on the round trip.
        json.put("content", content);
    }

    @Override
    protected void read(JSONObject json) {
        // If the key is missing, content is null, because fastjson's getString returns null for an
        // absent key.
        content = json.getString("content");
    }

    public static final Creator<TextAtChatMessage> CREATOR = new Creator<TextAtChatMessage>() {
        @Override
        public TextAtChatMessage createFromParcel(Parcel source) {
            return new TextAtChatMessage(source);
        }

        @Override
        public TextAtChatMessage[] newArray(int size) {
            return new TextAtChatMessage[size];
        }
    };
}
