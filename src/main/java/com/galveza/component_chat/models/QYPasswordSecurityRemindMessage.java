/*
 * Custom IM message content tagged QY:PwdSecurityRemind. On the wire it is JSON with two string
 * keys, content and extra. The byte[] constructor also parses extra as a nested JSON object and
 * pulls four display fields out of it. The Parcel constructor and writeToParcel carry all six
 * fields without reparsing, while encode writes back only content and extra.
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
 * The tag value identifies this type on the wire, and the two flags make each received message
 * count toward unread totals and be stored locally.
 */
@MessageTag(value = "QY:PwdSecurityRemind", flag = MessageTag.ISCOUNTED | MessageTag.ISPERSISTED)
public class QYPasswordSecurityRemindMessage extends MessageContent {

    @JSONField(name = "content")
    private String content;
    @JSONField(name = "extra")
    private String extra;
    private String new_app_title;
    private String new_main_content;
    private String body;
    private String open;

    public QYPasswordSecurityRemindMessage() {

    }

    /**
     * Reads the six fields in exactly the order writeToParcel writes them. Adding a field means
     * changing both methods together, or every later field is read into the wrong variable.
     */
    public QYPasswordSecurityRemindMessage(Parcel in) {
        this.content = ParcelUtils.readFromParcel(in);
        this.extra = ParcelUtils.readFromParcel(in);
        this.new_app_title = ParcelUtils.readFromParcel(in);
        this.new_main_content = ParcelUtils.readFromParcel(in);
        this.body = ParcelUtils.readFromParcel(in);
        this.open = ParcelUtils.readFromParcel(in);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtils.writeToParcel(dest, content);
        ParcelUtils.writeToParcel(dest, extra);
        ParcelUtils.writeToParcel(dest, new_app_title);
        ParcelUtils.writeToParcel(dest, new_main_content);
        ParcelUtils.writeToParcel(dest, body);
        ParcelUtils.writeToParcel(dest, open);
    }

    public static final Parcelable.Creator<QYPasswordSecurityRemindMessage> CREATOR = new Parcelable.Creator<QYPasswordSecurityRemindMessage>() {
        public QYPasswordSecurityRemindMessage createFromParcel(Parcel source) {
            return new QYPasswordSecurityRemindMessage(source);
        }

        public QYPasswordSecurityRemindMessage[] newArray(int size) {
            return new QYPasswordSecurityRemindMessage[size];
        }
    };

    /**
     * Decodes the JSON payload; any key missing from the top level or from extra leaves its field
     * null. Any failure, such as null data or an extra that is not JSON, is caught and logged. The
     * object is then left partly filled instead of the constructor throwing.
     */
    public QYPasswordSecurityRemindMessage(byte[] data) {
        try {
            JSONObject jsonObj = JSON.parseObject(new String(data));

            if (jsonObj.containsKey("content")) {
                content = jsonObj.getString("content");
            }
            if (jsonObj.containsKey("extra")) {
                extra = jsonObj.getString("extra");
                // An empty or absent extra skips the nested parse, so new_app_title,
                // new_main_content, body and open all stay null.
                if (!TextUtils.isEmpty(extra)) {
                    JSONObject jsonObject = JSON.parseObject(extra);
                    if (jsonObject.containsKey("new_app_title")){
                        new_app_title = jsonObject.getString("new_app_title");
                    }
                    if (jsonObject.containsKey("new_main_content")){
                        new_main_content = jsonObject.getString("new_main_content");
                    }
                    if (jsonObject.containsKey("body")){
                        body = jsonObject.getString("body");
                    }
                    if (jsonObject.containsKey("open")){
                        open = jsonObject.getString("open");
                    }
                }
            }
        } catch (Exception e) {
            System.out.println("数据解析异常");
            e.printStackTrace();
        }
    }

    /**
     * Writes only the non-empty values of content and extra as a UTF-8 JSON object. The four
     * derived fields reach the other side only inside extra, so changing them through their
     * setters does not alter what is sent. Returns null if encoding fails.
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

    public String getNew_app_title() {
        return new_app_title;
    }

    public void setNew_app_title(String new_app_title) {
        this.new_app_title = new_app_title;
    }

    public String getNew_main_content() {
        return new_main_content;
    }

    public void setNew_main_content(String new_main_content) {
        this.new_main_content = new_main_content;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getOpen() {
        return open;
    }

    public void setOpen(String open) {
        this.open = open;
    }
}
