/*
 * Defines a chat message with tag `QY:FlowAtMsg` that carries a text `content` and an `extra` JSON
 * string. When extra is non-empty, decoding also parses it into a `NoticeContent`, whose body is
 * the only searchable word. `encode` and the `byte[]` constructor exchange a JSON object with
 * optional `content`/`extra` keys. The Parcel path writes content, extra and notice in a fixed
 * order, and the reading constructor reads them back in that same order.
 */
package com.galveza.component_chat.models;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.annotation.JSONField;
import com.galveza.component.portal.api.entity.NoticeContent;

import io.rong.common.ParcelUtils;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import java.util.ArrayList;
import java.util.List;

/**
 * `ISCOUNTED` marks the type as counted by the messaging library's own rules.
 */
@MessageTag(value = "QY:FlowAtMsg", flag = MessageTag.ISCOUNTED)
public class FlowAtChatMessage extends MessageContent {

    @JSONField(name = "content")
    private String content;

    @JSONField(name = "extra")
    private String extra;

    /**
     * Not written by `encode`; a receiver rebuilds it from `extra` in the `byte[]` constructor.
     */
    private NoticeContent noticeContent;

    public FlowAtChatMessage() {
    }

    /**
     * Empty or null fields are left out of the JSON. Any failure is printed and null is returned
     * instead of bytes.
     */
    @Override
    public byte[] encode() {
        try {
            JSONObject jsonObject = new JSONObject();
            if (!TextUtils.isEmpty(content))
                jsonObject.put("content", content);
            if (!TextUtils.isEmpty(extra))
                jsonObject.put("extra", extra);
            String orc = jsonObject.toJSONString();
            return orc.getBytes("UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Indexes only the notice body, which is set from a non-empty extra, from a parcel or by the
     * setter; without it the list is empty.
     */
    @SuppressWarnings("unchecked")
    @Override
    public List<String> getSearchableWord() {
        List<String> list = new ArrayList();
        if (noticeContent != null)
            list.add(noticeContent.getBody());
        return list;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    @Override
    public String getExtra() {
        return extra;
    }

    @Override
    public void setExtra(String extra) {
        this.extra = extra;
    }

    public NoticeContent getNoticeContent() {
        return noticeContent;
    }

    public void setNoticeContent(NoticeContent noticeContent) {
        this.noticeContent = noticeContent;
    }


    public static final Parcelable.Creator<FlowAtChatMessage> CREATOR = new Parcelable.Creator<FlowAtChatMessage>() {

        @Override
        public FlowAtChatMessage createFromParcel(Parcel source) {
            return new FlowAtChatMessage(source);
        }

        @Override
        public FlowAtChatMessage[] newArray(int size) {
            return new FlowAtChatMessage[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Fields must be written in the same order that `FlowAtChatMessage(Parcel)` reads them.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtils.writeToParcel(dest, content);
        ParcelUtils.writeToParcel(dest, extra);
        ParcelUtils.writeToParcel(dest, noticeContent);
    }

    public FlowAtChatMessage(Parcel in) {
        this.content = ParcelUtils.readFromParcel(in);
        this.extra = ParcelUtils.readFromParcel(in);
        this.noticeContent = ParcelUtils.readFromParcel(in, NoticeContent.class);
    }

    /**
     * Decodes the JSON produced by `encode`. Missing keys leave fields null, and parse errors are
     * printed and leave the object partly filled.
     */
    public FlowAtChatMessage(byte[] data) {
        String jsonStr = null;
        try {
            // `new String(byte[])` uses the platform default charset, while `encode` writes UTF-8.
            jsonStr = new String(data);
            JSONObject jsonObj = JSON.parseObject(jsonStr);
            if (jsonObj.containsKey("content")) {
                this.content = jsonObj.getString("content");
            }
            if (jsonObj.containsKey("extra")) {
                this.extra = jsonObj.getString("extra");
                if (!TextUtils.isEmpty(extra)) {
                    // `noticeContent` is set only when `extra` is present and non-empty.
                    this.noticeContent = JSON.parseObject(extra, NoticeContent.class);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
