/*
 * RongCloud message content for application notices, registered under the tag AY:AppNotice. Only
 * two JSON keys travel on the wire, content and extra. The content value is itself a JSON object
 * string, and its keys fill the descriptive fields when a message is decoded from bytes. encode
 * writes back only content and extra, so values changed through the setters are not encoded, while
 * the parcel form carries every field.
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

@MessageTag(value = "AY:AppNotice", flag = 3)
public class AppNoticeMessage extends MessageContent {

    /**
     * Raw JSON string from the wire; encode sends it as-is and the byte constructor parses it for
     * the fields below.
     */
    @JSONField(name = "content")
    private String content;

    private String send_user_name;//发送人
    private String app;//应用ID
    private String app_type;//应用类型
    private String app_key;//应用别名
    private String app_title;//应用名称
    private String link;//跳转地址
    private String module_title;
    private String node_key;//节点别名
    private String node_title;//节点名称
    private String action;//操作动作
    /**
     * Stays 0 when the key is missing or its value cannot be read as an integer.
     */
    private int operateNum;
    private String open;//是否可以打开
    private String msgId;//消息ID
    private String fromUid;//发送人
    private String create_at;//发送时间
    private String icon_name;//图标
    private String entId;//企业ID
    private String ent_name;//企业名
    private String sendUserAvatar;//头像
    /**
     * Filled from the key named content inside the content JSON, not from a key named
     * desc_content.
     */
    private String desc_content;//描述
    private String notice_title;//消息描述

    @JSONField(name = "extra")
    private String extra;

    /**
     * Leaves every field null and operateNum 0; such a message encodes to an empty JSON object.
     */
    public AppNoticeMessage() {
        super();
    }

    @Override
    public byte[] encode() {
        // An empty content or extra is left out of the JSON. Any serialization failure returns null.
        try {
            JSONObject jsonObj = new JSONObject();
            if (!TextUtils.isEmpty(this.content)) {
                jsonObj.put("content", this.content);
            }

            if (!TextUtils.isEmpty(this.extra)) {
                jsonObj.put("extra", this.extra);
            }

            // UTF-8 bytes of an object with at most the two keys, e.g.
            // {"content":"...","extra":"..."}; when both are empty the result is {}.
            return jsonObj.toJSONString().getBytes("UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public String getAction() {
        return action;
    }

    public String getApp() {
        return app;
    }

    public String getApp_key() {
        return app_key;
    }

    public String getApp_title() {
        return app_title;
    }

    public String getApp_type() {
        return app_type;
    }

    public String getCreate_at() {
        return create_at;
    }

    public String getDesc_content() {
        return desc_content;
    }

    public String getEntId() {
        return entId;
    }

    public String getEnt_name() {
        return ent_name;
    }

    public String getFromUid() {
        return fromUid;
    }

    public String getIcon_name() {
        return icon_name;
    }

    public String getLink() {
        return link;
    }

    public String getModule_title() {
        return module_title;
    }

    public String getMsgId() {
        return msgId;
    }

    public String getNode_key() {
        return node_key;
    }

    public String getNode_title() {
        return node_title;
    }

    public String getNotice_title() {
        return notice_title;
    }

    public String getOpen() {
        return open;
    }

    public int getOperateNum() {
        return operateNum;
    }

    public String getSendUserAvatar() {
        return sendUserAvatar;
    }

    public String getSend_user_name() {
        return send_user_name;
    }

    /**
     * These setters change only the in-memory and parcel copies; encode does not include the
     * fields they set.
     */
    public void setAction(String action) {
        this.action = action;
    }

    public void setApp(String app) {
        this.app = app;
    }

    public void setApp_key(String app_key) {
        this.app_key = app_key;
    }

    public void setApp_title(String app_title) {
        this.app_title = app_title;
    }

    public void setApp_type(String app_type) {
        this.app_type = app_type;
    }

    public void setCreate_at(String create_at) {
        this.create_at = create_at;
    }

    public void setDesc_content(String desc_content) {
        this.desc_content = desc_content;
    }

    public void setEntId(String entId) {
        this.entId = entId;
    }

    public void setEnt_name(String ent_name) {
        this.ent_name = ent_name;
    }

    public void setFromUid(String fromUid) {
        this.fromUid = fromUid;
    }

    public void setIcon_name(String icon_name) {
        this.icon_name = icon_name;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setModule_title(String module_title) {
        this.module_title = module_title;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public void setNode_key(String node_key) {
        this.node_key = node_key;
    }

    public void setNode_title(String node_title) {
        this.node_title = node_title;
    }

    public void setNotice_title(String notice_title) {
        this.notice_title = notice_title;
    }

    public void setOpen(String open) {
        this.open = open;
    }

    public void setOperateNum(int operateNum) {
        this.operateNum = operateNum;
    }

    public void setSendUserAvatar(String sendUserAvatar) {
        this.sendUserAvatar = sendUserAvatar;
    }

    public void setSend_user_name(String send_user_name) {
        this.send_user_name = send_user_name;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here must match the Parcel constructor field for field. content and extra are
        // written last.
        ParcelUtils.writeToParcel(dest, send_user_name);
        ParcelUtils.writeToParcel(dest, this.app);
        ParcelUtils.writeToParcel(dest, this.app_type);
        ParcelUtils.writeToParcel(dest, this.app_key);
        ParcelUtils.writeToParcel(dest, this.app_title);
        ParcelUtils.writeToParcel(dest, this.link);
        ParcelUtils.writeToParcel(dest, this.module_title);
        ParcelUtils.writeToParcel(dest, this.node_key);
        ParcelUtils.writeToParcel(dest, this.node_title);
        ParcelUtils.writeToParcel(dest, this.action);
        // operateNum is boxed for the generic writer and read back with readIntFromParcel in the
        // constructor.
        ParcelUtils.writeToParcel(dest, Integer.valueOf(operateNum));
        ParcelUtils.writeToParcel(dest, this.open);
        ParcelUtils.writeToParcel(dest, this.msgId);
        ParcelUtils.writeToParcel(dest, this.fromUid);
        ParcelUtils.writeToParcel(dest, this.create_at);
        ParcelUtils.writeToParcel(dest, this.icon_name);
        ParcelUtils.writeToParcel(dest, this.entId);
        ParcelUtils.writeToParcel(dest, this.ent_name);
        ParcelUtils.writeToParcel(dest, this.sendUserAvatar);
        ParcelUtils.writeToParcel(dest, this.desc_content);
        ParcelUtils.writeToParcel(dest, this.notice_title);
        ParcelUtils.writeToParcel(dest, this.content);
        // extra is the last value written. A new field must go at the same position here and in
        // the Parcel constructor.
        ParcelUtils.writeToParcel(dest, this.extra);

    }

    public AppNoticeMessage(byte[] data) {
        try {
            String jsonstr = new String(data);
            // A null data array, unparsable JSON, or a content value that is not a JSON object
            // lands in the outer catch. That keeps the fields parsed up to that point and leaves
            // the rest at their defaults. extra is read first, so it survives a content string
            // that fails to parse.
            JSONObject jsonObject = JSON.parseObject(jsonstr);
            if (jsonObject.containsKey("extra")) {
                extra = jsonObject.getString("extra");
            }
            if (jsonObject.containsKey("content")) {
                // content is stored whole before it is parsed, so a later failure inside it still
                // leaves the raw string set.
                content = jsonObject.getString("content");

                // An empty content string skips the inner parse, leaving every descriptive field
                // null and operateNum 0.
                if (!TextUtils.isEmpty(content)) {
                    JSONObject jsonContent = JSON.parseObject(content);

                    // Each key is copied only when present, so absent keys keep the default of
                    // null, and a key present with a JSON null also gives null.
                    if (jsonContent.containsKey("send_user_name")) {
                        send_user_name = jsonContent.getString("send_user_name");
                    }

                    if (jsonContent.containsKey("app")) {
                        app = jsonContent.getString("app");
                    }

                    if (jsonContent.containsKey("app_type")) {
                        app_type = jsonContent.getString("app_type");
                    }

                    if (jsonContent.containsKey("app_key")) {
                        app_key = jsonContent.getString("app_key");
                    }

                    if (jsonContent.containsKey("app_title")) {
                        app_title = jsonContent.getString("app_title");
                    }

                    if (jsonContent.containsKey("link")) {
                        link = jsonContent.getString("link");
                    }

                    if (jsonContent.containsKey("module_title")) {
                        module_title = jsonContent.getString("module_title");
                    }

                    if (jsonContent.containsKey("node_key")) {
                        node_key = jsonContent.getString("node_key");
                    }

                    if (jsonContent.containsKey("node_title")) {
                        node_title = jsonContent.getString("node_title");
                    }

                    if (jsonContent.containsKey("action")) {
                        action = jsonContent.getString("action");
                    }

                    if (jsonContent.containsKey("operateNum")) {
                        try {
                            // getInteger returns a boxed value. A JSON null or non-numeric value
                            // makes the assignment throw, and the catch resets operateNum to 0 so
                            // the remaining keys are still parsed.
                            operateNum = jsonContent.getInteger("operateNum");
                        } catch (Exception e) {
                            operateNum = 0;
                            e.printStackTrace();
                        }
                    }

                    if (jsonContent.containsKey("open")) {
                        open = jsonContent.getString("open");
                    }

                    if (jsonContent.containsKey("msgId")) {
                        msgId = jsonContent.getString("msgId");
                    }

                    if (jsonContent.containsKey("fromUid")) {
                        fromUid = jsonContent.getString("fromUid");
                    }

                    if (jsonContent.containsKey("create_at")) {
                        create_at = jsonContent.getString("create_at");
                    }

                    if (jsonContent.containsKey("icon_name")) {
                        icon_name = jsonContent.getString("icon_name");
                    }

                    if (jsonContent.containsKey("entId")) {
                        entId = jsonContent.getString("entId");
                    }

                    if (jsonContent.containsKey("ent_name")) {
                        ent_name = jsonContent.getString("ent_name");
                    }

                    if (jsonContent.containsKey("sendUserAvatar")) {
                        sendUserAvatar = jsonContent.getString("sendUserAvatar");
                    }

                    if (jsonContent.containsKey("content")) {
                        // The inner content key feeds desc_content, while the content field keeps
                        // the whole outer string.
                        desc_content = jsonContent.getString("content");
                    }

                     if (jsonContent.containsKey("notice_title")) {
                        // notice_title is the last inner key read; keys not listed above are
                        // ignored.
                        notice_title = jsonContent.getString("notice_title");
                    }


                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public int describeContents() {
        return 0;
    }

    /**
     * Lets Android rebuild the message from a Parcel.
     */
    public static final Parcelable.Creator<AppNoticeMessage> CREATOR = new Parcelable.Creator<AppNoticeMessage>() {
        // Delegates to the Parcel constructor, which unlike the byte constructor never parses
        // content.
        public AppNoticeMessage createFromParcel(Parcel source) {
            return new AppNoticeMessage(source);
        }

        public AppNoticeMessage[] newArray(int size) {
            return new AppNoticeMessage[size];
        }
    };

    /**
     * Must read in exactly the order writeToParcel writes: the descriptive fields from
     * send_user_name through notice_title, then content, then extra.
     */
    public AppNoticeMessage(Parcel in) {
        this.send_user_name = ParcelUtils.readFromParcel(in);
        this.app = ParcelUtils.readFromParcel(in);
        this.app_type = ParcelUtils.readFromParcel(in);
        this.app_key = ParcelUtils.readFromParcel(in);
        this.app_title = ParcelUtils.readFromParcel(in);
        this.link = ParcelUtils.readFromParcel(in);
        this.module_title = ParcelUtils.readFromParcel(in);
        this.node_key = ParcelUtils.readFromParcel(in);
        this.node_title = ParcelUtils.readFromParcel(in);
        this.action = ParcelUtils.readFromParcel(in);
        // Read as an int to pair with the Integer written at this position.
        this.operateNum = ParcelUtils.readIntFromParcel(in);
        this.open = ParcelUtils.readFromParcel(in);
        this.msgId = ParcelUtils.readFromParcel(in);
        this.fromUid = ParcelUtils.readFromParcel(in);
        this.create_at = ParcelUtils.readFromParcel(in);
        this.icon_name = ParcelUtils.readFromParcel(in);
        this.entId = ParcelUtils.readFromParcel(in);
        this.ent_name = ParcelUtils.readFromParcel(in);
        this.sendUserAvatar = ParcelUtils.readFromParcel(in);
        this.desc_content = ParcelUtils.readFromParcel(in);
        this.notice_title = ParcelUtils.readFromParcel(in);
        this.content = ParcelUtils.readFromParcel(in);
        this.extra = ParcelUtils.readFromParcel(in);

    }


}
