/*
 * Minimal custom IM message content tagged AY:UpdateNotice that carries two strings, content and
 * extra, with no nested parsing. The byte[] constructor reads both from a JSON object, and encode
 * writes them back. The Parcel constructor and writeToParcel copy them in the same order, so a
 * decode followed by an encode keeps any non-empty values.
 */
package com.galveza.component_chat.models;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.annotation.JSONField;

import io.rong.common.ParcelUtils;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

/**
 * Only ISCOUNTED is set, so unlike the QY message types this one lacks the persisted flag.
 */
@MessageTag(value = "AY:UpdateNotice", flag = MessageTag.ISCOUNTED)
public class UpdateNoticeMessage extends MessageContent {
    @JSONField(name = "content")
    private String content;
    @JSONField(name = "extra")
    private String extra;

    public UpdateNoticeMessage() {

    }

    public UpdateNoticeMessage(Parcel in) {
        this.content = ParcelUtils.readFromParcel(in);
        this.extra = ParcelUtils.readFromParcel(in);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtils.writeToParcel(dest, content);
        ParcelUtils.writeToParcel(dest, extra);
    }

    public static final Parcelable.Creator<UpdateNoticeMessage> CREATOR = new Parcelable.Creator<UpdateNoticeMessage>() {
        public UpdateNoticeMessage createFromParcel(Parcel source) {
            return new UpdateNoticeMessage(source);
        }

        public UpdateNoticeMessage[] newArray(int size) {
            return new UpdateNoticeMessage[size];
        }
    };

    /**
     * Leaves a field null when its key is missing. Neither value is parsed further, so a
     * JSON-valued string stays as raw text. Errors, including null data, are caught and logged
     * rather than thrown.
     */
    public UpdateNoticeMessage(byte[] data) {
        try {
            JSONObject jsonObj = JSON.parseObject(new String(data));
            if (jsonObj.containsKey("extra")) {
                extra = jsonObj.getString("extra");
            }
            if (jsonObj.containsKey("content")) {
                content = jsonObj.getString("content");
            }
        } catch (Exception e) {
            System.out.println("数据解析异常");
            e.printStackTrace();
        }
    }

    /**
     * Drops empty strings, so a field set to "" comes back as null when the bytes are decoded
     * again. Returns null if UTF-8 encoding fails.
     */
    @Override
    public byte[] encode() {
        try {
            JSONObject JsonObj = new JSONObject();
            if (!TextUtils.isEmpty(content)) {
                JsonObj.put("content", content);
            }
            if (!TextUtils.isEmpty(extra)) {
                JsonObj.put("extra", extra);
            }
            return JsonObj.toJSONString().getBytes("UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

}
