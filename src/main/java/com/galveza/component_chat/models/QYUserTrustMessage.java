/*
 * Custom IM message content tagged QY:Trust whose JSON payload holds two strings, content and
 * extra. The byte[] constructor parses extra as a nested object and copies each named key into the
 * matching string field. The Parcel constructor and writeToParcel carry all thirteen fields in one
 * fixed order, while encode sends back only content and extra. The getters expose the parsed
 * values to whatever renders the message.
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
 * The tag value identifies this type on the wire; with both flags set, each received message
 * counts toward unread totals and is kept in local storage.
 */
@MessageTag(value = "QY:Trust", flag = MessageTag.ISCOUNTED | MessageTag.ISPERSISTED)
public class QYUserTrustMessage extends MessageContent {
    @JSONField(name = "content")
    private String content;
    @JSONField(name = "extra")
    private String extra;

    private String app; //业务标示
    private String sender;
    private String trusted_user; //被授信的用户
    private String trust_user; //授信的用户
    private String app_name;
    private String main_info;
    private String sub_info;
    /**
     * Kept as the raw string from the payload; no date or number parsing happens here.
     */
    private String created_time;
    private String msgId;
    /**
     * Like the other fields after extra, this is filled only from keys inside the extra object,
     * never from top-level keys.
     */
    private String entId;
    private String ent_name;

    public QYUserTrustMessage() {

    }

    /**
     * Reads thirteen strings in exactly the sequence writeToParcel writes them; reading one out of
     * order silently puts values into the wrong fields.
     */
    public QYUserTrustMessage(Parcel in) {
        content = ParcelUtils.readFromParcel(in);
        extra = ParcelUtils.readFromParcel(in);
        app = ParcelUtils.readFromParcel(in);
        sender = ParcelUtils.readFromParcel(in);
        trusted_user = ParcelUtils.readFromParcel(in);
        trust_user = ParcelUtils.readFromParcel(in);
        app_name = ParcelUtils.readFromParcel(in);
        main_info = ParcelUtils.readFromParcel(in);
        sub_info = ParcelUtils.readFromParcel(in);
        created_time = ParcelUtils.readFromParcel(in);
        msgId = ParcelUtils.readFromParcel(in);
        entId = ParcelUtils.readFromParcel(in);
        ent_name = ParcelUtils.readFromParcel(in);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The flags argument is unused; each field goes through ParcelUtils in the same order the
     * Parcel constructor reads it back.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtils.writeToParcel(dest, content);
        ParcelUtils.writeToParcel(dest, extra);
        ParcelUtils.writeToParcel(dest, app);
        ParcelUtils.writeToParcel(dest, sender);
        ParcelUtils.writeToParcel(dest, trusted_user);
        ParcelUtils.writeToParcel(dest, trust_user);
        ParcelUtils.writeToParcel(dest, app_name);
        ParcelUtils.writeToParcel(dest, main_info);
        ParcelUtils.writeToParcel(dest, sub_info);
        ParcelUtils.writeToParcel(dest, created_time);
        ParcelUtils.writeToParcel(dest, msgId);
        ParcelUtils.writeToParcel(dest, entId);
        ParcelUtils.writeToParcel(dest, ent_name);
    }

    /**
     * Lets the platform rebuild instances from a Parcel through the Parcel constructor; newArray
     * only allocates an empty array of the requested size.
     */
    public static final Parcelable.Creator<QYUserTrustMessage> CREATOR = new Parcelable.Creator<QYUserTrustMessage>() {
        public QYUserTrustMessage createFromParcel(Parcel source) {
            return new QYUserTrustMessage(source);
        }

        public QYUserTrustMessage[] newArray(int size) {
            return new QYUserTrustMessage[size];
        }
    };

    /**
     * Parses the JSON payload, and a missing top-level key leaves its field null. When extra is
     * non-empty, it is parsed as a second JSON object whose keys fill the remaining fields one by
     * one. Example: extra {"app":"x","msgId":"7"} sets app and msgId and leaves the others null.
     */
    public QYUserTrustMessage(byte[] data) {
        try {
            JSONObject jsonObj = JSON.parseObject(new String(data));

            if (jsonObj.containsKey("content")) {
                content = jsonObj.getString("content");
            }
            if (jsonObj.containsKey("extra")) {
                extra = jsonObj.getString("extra");
                // An empty extra skips the nested parse. An extra that is not JSON throws inside
                // the try, so none of the nested fields get set.
                if (!TextUtils.isEmpty(extra)) {
                    JSONObject jsonObject = JSON.parseObject(extra);
                    if (jsonObject.containsKey("app")) {
                        app = jsonObject.getString("app");
                    }
                    if (jsonObject.containsKey("sender")) {
                        sender = jsonObject.getString("sender");
                    }
                    if (jsonObject.containsKey("trusted_user")) {
                        trusted_user = jsonObject.getString("trusted_user");
                    }
                    if (jsonObject.containsKey("app_name")) {
                        app_name = jsonObject.getString("app_name");
                    }
                    if (jsonObject.containsKey("main_info")) {
                        main_info = jsonObject.getString("main_info");
                    }
                    if (jsonObject.containsKey("sub_info")) {
                        sub_info = jsonObject.getString("sub_info");
                    }
                    if (jsonObject.containsKey("created_time")) {
                        created_time = jsonObject.getString("created_time");
                    }
                    if (jsonObject.containsKey("msgId")) {
                        msgId = jsonObject.getString("msgId");
                    }
                    if (jsonObject.containsKey("entId")) {
                        entId = jsonObject.getString("entId");
                    }
                    if (jsonObject.containsKey("ent_name")) {
                        ent_name = jsonObject.getString("ent_name");
                    }

                }
            }
        } catch (Exception e) {
            // Failures are only logged and construction still completes, so a malformed payload
            // yields a message holding whatever fields were set before the error.
            System.out.println("数据解析异常");
            e.printStackTrace();
        }
    }

    /**
     * Serialises only the non-empty values of content and extra as UTF-8 JSON. The other eleven
     * fields travel only inside extra, so setting them through their setters alone does not change
     * what is sent. Returns null if encoding fails.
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

    public String getApp() {
        return app;
    }

    public void setApp(String app) {
        this.app = app;
    }

    public String getSender() {
        return sender;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }

    public String getTrusted_user() {
        return trusted_user;
    }

    public void setTrusted_user(String trusted_user) {
        this.trusted_user = trusted_user;
    }

    public String getTrust_user() {
        return trust_user;
    }

    public void setTrust_user(String trust_user) {
        this.trust_user = trust_user;
    }

    public String getApp_name() {
        return app_name;
    }

    public void setApp_name(String app_name) {
        this.app_name = app_name;
    }

    public String getMain_info() {
        return main_info;
    }

    public void setMain_info(String main_info) {
        this.main_info = main_info;
    }

    public String getSub_info() {
        return sub_info;
    }

    public void setSub_info(String sub_info) {
        this.sub_info = sub_info;
    }

    public String getCreated_time() {
        return created_time;
    }

    public void setCreated_time(String created_time) {
        this.created_time = created_time;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public String getEntId() {
        return entId;
    }

    public void setEntId(String entId) {
        this.entId = entId;
    }

    public String getEnt_name() {
        return ent_name;
    }

    public void setEnt_name(String ent_name) {
        this.ent_name = ent_name;
    }
}
