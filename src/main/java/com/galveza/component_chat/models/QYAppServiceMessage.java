/*
 * Decodes and encodes the body shared by several pushed service notices. Only content and extra
 * are sent; setExtra parses extra and fills the fourteen fields that have only getters, so those
 * fields change only through setExtra or the byte constructor, which calls it. The parcel form
 * adds one byte for expand after the encoded bytes, so a card's open state survives being
 * parcelled but not being encoded for sending or storage.
 */
package com.galveza.component_chat.models;

import android.os.Parcel;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import io.rong.imlib.model.MessageContent;

import java.nio.charset.StandardCharsets;

/**
 * Common body of the work-service messages the server pushes (work reminders, trust, submitted and
 * finished approvals, password reminders): {"content": summary text, "extra": JSON text with the
 * app, node, sender and link fields below}. Only content and extra travel; the other fields are
 * read from extra. expand is the local open/closed state of the card.
 */
public abstract class QYAppServiceMessage extends MessageContent {
    private String content;
    private String extra;
    private String app;
    private String app_key;
    private String body;
    private String desc;
    private String entId;
    private String icon_color;
    private String icon_name;
    private String link;
    private String new_app_title;
    private String new_main_content;
    private String new_node_key;
    private String open;
    private String send_user_name;
    private String sender;
    private boolean expand;

    protected QYAppServiceMessage() {
    }

    protected QYAppServiceMessage(byte[] data) {
        // A parse failure is caught and printed, leaving every field null; setExtra catches its
        // own errors, so a bad extra still keeps content.
        try {
            JSONObject json = JSON.parseObject(new String(data, StandardCharsets.UTF_8));
            content = json.getString("content");
            setExtra(json.getString("extra"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected QYAppServiceMessage(Parcel in) {
        // Must read in the order writeToParcel writes: first the encoded bytes, then the expand
        // byte.
        this(in.createByteArray());
        expand = in.readByte() != 0;
    }

    @Override
    public byte[] encode() {
        JSONObject json = new JSONObject();
        // An empty content is left out of the JSON, while extra is put without that check.
        if (!TextUtils.isEmpty(content)) {
            json.put("content", content);
        }
        json.put("extra", extra);
        return json.toJSONString().getBytes(StandardCharsets.UTF_8);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByteArray(encode());
        // Written after the bytes so the Parcel constructor reads it last; any non-zero byte reads
        // back as true.
        dest.writeByte((byte) (expand ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String getExtra() {
        return extra;
    }

    /** Keeps the JSON text and reads the notice fields from it. */
    @Override
    public void setExtra(String extra) {
        this.extra = extra;
        // A null or empty extra stores the text and returns, leaving the fields parsed from any
        // earlier extra as they were.
        if (TextUtils.isEmpty(extra)) {
            return;
        }
        try {
            // A key missing from the JSON sets its field to null; malformed text is caught and
            // printed, and the raw text stays in extra.
            JSONObject json = JSON.parseObject(extra);
            app = json.getString("app");
            app_key = json.getString("app_key");
            body = json.getString("body");
            desc = json.getString("desc");
            entId = json.getString("entId");
            icon_color = json.getString("icon_color");
            icon_name = json.getString("icon_name");
            link = json.getString("link");
            new_app_title = json.getString("new_app_title");
            new_main_content = json.getString("new_main_content");
            new_node_key = json.getString("new_node_key");
            open = json.getString("open");
            send_user_name = json.getString("send_user_name");
            sender = json.getString("sender");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getContent() {
        return content;
    }

    /**
     * Changes only the local value; encode sends it only when it is non-empty.
     */
    public void setContent(String content) {
        this.content = content;
    }

    public String getApp() {
        return app;
    }

    public String getApp_key() {
        return app_key;
    }

    public String getBody() {
        return body;
    }

    public String getDesc() {
        return desc;
    }

    public String getEntId() {
        return entId;
    }

    public String getIcon_color() {
        return icon_color;
    }

    public String getIcon_name() {
        return icon_name;
    }

    public String getLink() {
        return link;
    }

    public String getNew_app_title() {
        return new_app_title;
    }

    public String getNew_main_content() {
        return new_main_content;
    }

    public String getNew_node_key() {
        return new_node_key;
    }

    public String getOpen() {
        return open;
    }

    public String getSend_user_name() {
        return send_user_name;
    }

    public String getSender() {
        return sender;
    }

    public boolean isExpand() {
        return expand;
    }

    public void setExpand(boolean expand) {
        this.expand = expand;
    }
}
