/*
 * A plain carrier with two ways in. The no-argument constructor plus the setters fill it, and the
 * Parcel constructor and writeToParcel move it between components. Those two must read and write
 * the nineteen string fields in exactly the same order, because a Parcel stores values by position
 * and not by name. Every field is a string and may be null.
 */
package com.galveza.component.portal.api.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The content of a service notice (reminder) as the server sends it: what to show (icon, app
 * title, main content, body, description, sender, time) and where a tap leads. {@code app_key}
 * is "workflow_&lt;appId&gt;" or "information_&lt;appId&gt;", optionally followed by "_x_&lt;recordId&gt;";
 * {@code open} is "list", "add", "detail", "forbidden", "link" or "qyurl" (then {@code link} holds
 * the address). Parcelable so chat messages can carry it.
 */
public class NoticeContent implements Parcelable {
    /**
     * The getters and setters keep the underscores, so each bean property name is the field name
     * as written.
     */
    private String icon_color;
    private String icon_name;
    private String new_main_content;
    private String new_app_title;
    private String new_key_column;
    private String new_node_key;
    private String body;
    private String desc;
    private String app;
    /**
     * For example, "workflow_12_x_34" names app 12 and record 34. Without the "_x_" part it names
     * the app only.
     */
    private String app_key;
    private String open;
    /**
     * Only matters when open is "link" or "qyurl"; otherwise nothing here requires it to be set.
     */
    private String link;
    private String cc_id;
    private String real_handler;
    private String entId;
    private String entName;
    private String created_time;
    private String send_user_name;
    private String sender;

    /**
     * Leaves every field null for the setters to fill.
     */
    public NoticeContent() {
    }

    /**
     * Reads back in the order writeToParcel writes. Adding a field means adding it at the same
     * position in both places, or every later field shifts by one slot.
     */
    protected NoticeContent(Parcel in) {
        // A null written with writeString reads back as null, so absent values stay absent.
        icon_color = in.readString();
        icon_name = in.readString();
        new_main_content = in.readString();
        new_app_title = in.readString();
        new_key_column = in.readString();
        new_node_key = in.readString();
        body = in.readString();
        desc = in.readString();
        app = in.readString();
        app_key = in.readString();
        open = in.readString();
        link = in.readString();
        cc_id = in.readString();
        real_handler = in.readString();
        entId = in.readString();
        entName = in.readString();
        created_time = in.readString();
        send_user_name = in.readString();
        sender = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(icon_color);
        dest.writeString(icon_name);
        dest.writeString(new_main_content);
        dest.writeString(new_app_title);
        dest.writeString(new_key_column);
        dest.writeString(new_node_key);
        dest.writeString(body);
        dest.writeString(desc);
        dest.writeString(app);
        dest.writeString(app_key);
        dest.writeString(open);
        dest.writeString(link);
        dest.writeString(cc_id);
        dest.writeString(real_handler);
        dest.writeString(entId);
        dest.writeString(entName);
        dest.writeString(created_time);
        dest.writeString(send_user_name);
        dest.writeString(sender);
    }

    @Override
    public int describeContents() {
        // None of the fields is a file descriptor, so no special content flags are needed.
        return 0;
    }

    /**
     * Android finds this by the name CREATOR to rebuild instances, so it must stay public, static
     * and named exactly so.
     */
    public static final Creator<NoticeContent> CREATOR = new Creator<NoticeContent>() {
        @Override
        public NoticeContent createFromParcel(Parcel in) {
            return new NoticeContent(in);
        }

        @Override
        public NoticeContent[] newArray(int size) {
            // Returns an array of nulls of the requested size, used when a parcel holds an array
            // of notices.
            return new NoticeContent[size];
        }
    };

    public String getIcon_color() {
        return icon_color;
    }

    /**
     * Setters store the value as given, with no check, and null is accepted.
     */
    public void setIcon_color(String icon_color) {
        this.icon_color = icon_color;
    }

    public String getIcon_name() {
        return icon_name;
    }

    public void setIcon_name(String icon_name) {
        this.icon_name = icon_name;
    }

    public String getNew_main_content() {
        return new_main_content;
    }

    public void setNew_main_content(String new_main_content) {
        this.new_main_content = new_main_content;
    }

    public String getNew_app_title() {
        return new_app_title;
    }

    public void setNew_app_title(String new_app_title) {
        this.new_app_title = new_app_title;
    }

    public String getNew_key_column() {
        return new_key_column;
    }

    public void setNew_key_column(String new_key_column) {
        this.new_key_column = new_key_column;
    }

    public String getNew_node_key() {
        return new_node_key;
    }

    public void setNew_node_key(String new_node_key) {
        this.new_node_key = new_node_key;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getApp() {
        return app;
    }

    public void setApp(String app) {
        this.app = app;
    }

    public String getApp_key() {
        return app_key;
    }

    public void setApp_key(String app_key) {
        this.app_key = app_key;
    }

    /**
     * One of the open values in the class comment, read as-is; no value is checked or defaulted
     * here.
     */
    public String getOpen() {
        return open;
    }

    public void setOpen(String open) {
        this.open = open;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getCc_id() {
        return cc_id;
    }

    public void setCc_id(String cc_id) {
        this.cc_id = cc_id;
    }

    public String getReal_handler() {
        return real_handler;
    }

    public void setReal_handler(String real_handler) {
        this.real_handler = real_handler;
    }

    public String getEntId() {
        return entId;
    }

    public void setEntId(String entId) {
        this.entId = entId;
    }

    public String getEntName() {
        return entName;
    }

    public void setEntName(String entName) {
        this.entName = entName;
    }

    public String getCreated_time() {
        return created_time;
    }

    public void setCreated_time(String created_time) {
        this.created_time = created_time;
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
}
