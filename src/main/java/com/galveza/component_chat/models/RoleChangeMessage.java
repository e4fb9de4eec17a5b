/*
 * Carries a role-change system notice under the "QY:RoleChange" tag as a content string plus an
 * extra JSON string, and keeps a ContentBundle parsed from that extra. On the wire only content
 * and extra travel: encode writes them, and the byte-array constructor reads them back and
 * rebuilds the bundle from extra with fastjson. Parcels carry all three, with the bundle written
 * as its own Parcelable in a fixed field order. After construction the bundle and extra are kept
 * apart, so setBundle and setExtra do not update each other.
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

import java.util.List;

/**
 * 系统提醒 角色变更推送
 */

@MessageTag(value = "QY:RoleChange", flag = 3)
public class RoleChangeMessage extends MessageContent {

    /**
     * The annotations name the keys fastjson uses when it serialises this object itself; encode
     * builds its JSON by hand with the same keys.
     */
    @JSONField(name = "content")
    private String content;
    @JSONField(name = "extra")
    private String extra;
    /**
     * Not written by encode. The byte-array constructor rebuilds it from extra, so a bundle set
     * through setBundle without a matching extra is lost on the wire.
     */
    private ContentBundle bundle;

    @Override
    public byte[] encode() {
        try {
            JSONObject jsonObject = new JSONObject();
            // Content is also left out when empty, so a message with neither value encodes to
            // "{}".
            if (!TextUtils.isEmpty(content)) {
                jsonObject.put("content", content);
            }
            // An empty extra is left out.
            if (!TextUtils.isEmpty(extra)) {
                jsonObject.put("extra", extra);
            }
            return jsonObject.toJSONString().getBytes("UTF-8");
        } catch (Exception e) {
            // Any failure is printed and null is returned.
            e.printStackTrace();
        }
        return null;
    }

    public RoleChangeMessage(byte[] data) {
        try {
            // Decodes with the platform default charset, which is UTF-8 on Android, matching the
            // UTF-8 bytes encode produces.
            JSONObject jsonObject = JSON.parseObject(new String(data));
            if (jsonObject.containsKey("content")) {
                this.content = jsonObject.getString("content");
            }
            // The assignment inside the test stores extra whenever the key exists, even when it is
            // empty. The bundle is parsed only from a non-empty extra, matching keys such as
            // "created_time" and "msgId" to properties.
            if (jsonObject.containsKey("extra") && !TextUtils.isEmpty(this.extra = jsonObject.getString("extra"))) {
                this.bundle = JSON.parseObject(extra, ContentBundle.class);
            }
        } catch (Exception e) {
            // A failure is printed and leaves whatever was set before it, so content may be filled
            // while bundle stays null.
            e.printStackTrace();
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order content, extra, bundle must match the Parcel constructor.
        ParcelUtils.writeToParcel(dest, this.content);
        ParcelUtils.writeToParcel(dest, this.extra);
        ParcelUtils.writeToParcel(dest, this.bundle);
    }


    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * 实现 Parcelable 协议
     */
    public static final Creator<RoleChangeMessage> CREATOR = new Creator<RoleChangeMessage>() {
        @Override
        public RoleChangeMessage createFromParcel(Parcel source) {
            return new RoleChangeMessage(source);
        }

        @Override
        public RoleChangeMessage[] newArray(int size) {
            return new RoleChangeMessage[size];
        }
    };

    public RoleChangeMessage(Parcel in) {
        this.content = ParcelUtils.readFromParcel(in);
        this.extra = ParcelUtils.readFromParcel(in);
        // Reads the bundle through its Parcelable class, the counterpart of the bundle write in
        // writeToParcel.
        this.bundle = ParcelUtils.readFromParcel(in, RoleChangeMessage.ContentBundle.class);
    }

    @Override
    public void setExtra(String extra) {
        // Replaces the raw extra only; bundle keeps its old value until another byte-array decode.
        this.extra = extra;
    }

    @Override
    public String getExtra() {
        return this.extra;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public ContentBundle getBundle() {
        return bundle;
    }

    /**
     * Does not rewrite extra, so encode still sends the old extra.
     */
    public void setBundle(ContentBundle bundle) {
        this.bundle = bundle;
    }

    public RoleChangeMessage() {
    }

    /**
     * Payload parsed from extra: eleven scalar fields plus before and after string lists, all
     * thirteen parceled in one fixed order.
     */
    public static class ContentBundle implements Parcelable {
        private String app;
        private String created_time;
        private String entId;
        private int msgId;
        private String body;
        private String send_user_name;
        private String new_app_title;
        private String sender;
        private String ent_name;
        private String new_main_content;
        private String open;
        private List<String> before;
        private List<String> after;

        /**
         * Gives JSON.parseObject in the outer class an empty instance to fill through the setters.
         */
        public ContentBundle() {
        }

        public List<String> getAfter() {
            return after;
        }

        public void setAfter(List<String> after) {
            this.after = after;
        }

        public String getApp() {
            return app;
        }

        public void setApp(String app) {
            this.app = app;
        }

        public List<String> getBefore() {
            return before;
        }

        public void setBefore(List<String> before) {
            this.before = before;
        }

        public String getBody() {
            return body;
        }

        public void setBody(String body) {
            this.body = body;
        }

        public String getCreated_time() {
            return created_time;
        }

        public void setCreated_time(String created_time) {
            this.created_time = created_time;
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

        public int getMsgId() {
            return msgId;
        }

        public void setMsgId(int msgId) {
            this.msgId = msgId;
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

        public String getOpen() {
            return open;
        }

        public void setOpen(String open) {
            this.open = open;
        }

        public String getSend_user_name() {
            return send_user_name;
        }

        public void setSend_user_name(String send_user_name) {
            this.send_user_name = send_user_name;
        }

        public String getSender() {
            return sender;
        }

        public void setSender(String sender) {
            this.sender = sender;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Order must match the Parcel constructor field for field. msgId is the only int, so
            // moving it on one side shifts every later read.
            dest.writeString(this.app);
            dest.writeString(this.created_time);
            dest.writeString(this.entId);
            dest.writeInt(this.msgId);
            dest.writeString(this.body);
            dest.writeString(this.send_user_name);
            dest.writeString(this.new_app_title);
            dest.writeString(this.sender);
            dest.writeString(this.ent_name);
            dest.writeString(this.new_main_content);
            dest.writeString(this.open);
            // A null list is written as a marker that createStringArrayList reads back as null, so
            // null before or after lists stay null.
            dest.writeStringList(this.before);
            dest.writeStringList(this.after);
        }

        public ContentBundle(Parcel in) {
            this.app = in.readString();
            this.created_time = in.readString();
            this.entId = in.readString();
            this.msgId = in.readInt();
            this.body = in.readString();
            this.send_user_name = in.readString();
            this.new_app_title = in.readString();
            this.sender = in.readString();
            this.ent_name = in.readString();
            this.new_main_content = in.readString();
            this.open = in.readString();
            this.before = in.createStringArrayList();
            this.after = in.createStringArrayList();
        }

        public static final Creator<ContentBundle> CREATOR = new Creator<ContentBundle>() {
            @Override
            public ContentBundle createFromParcel(Parcel source) {
                // Delegates to the Parcel constructor, which reads in the order writeToParcel
                // wrote.
                return new ContentBundle(source);
            }

            @Override
            public ContentBundle[] newArray(int size) {
                return new ContentBundle[size];
            }
        };
    }

}
