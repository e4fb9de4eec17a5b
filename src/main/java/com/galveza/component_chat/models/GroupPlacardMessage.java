/*
 * Carries one group announcement both as a chat message and as an item of the server's
 * announcement list, with nine string fields written and read under the same snake_case keys.
 * QYJsonMessage.decode restores extra and user info and then calls read; encode calls write and
 * then adds them. The tag stores the message and counts it as unread.
 */
package com.galveza.component_chat.models;

import android.os.Parcel;

import com.alibaba.fastjson.JSONObject;

import io.rong.imlib.MessageTag;

/**
 * 群公告: an announcement of a group, sent into it and listed by the server (id, group_id, title, desc, creator_name, created_at, settop "1" pinned / "0", status "true" once read). content is the text the chat shows for it.
 */
@MessageTag(value = "AY:GroupPlacard", flag = MessageTag.ISCOUNTED)
public class GroupPlacardMessage extends QYJsonMessage {
    private String id;
    private String group_id;
    private String title;
    private String desc;
    private String content;
    private String creator_name;
    private String created_at;
    /**
     * Compared as strings; a numeric JSON value such as 1 is read back by getString as "1".
     */
    private String settop;
    private String status;

    public GroupPlacardMessage() {
    }

    /**
     * For received bytes; malformed data leaves every field null.
     */
    public GroupPlacardMessage(byte[] data) {
        decode(data);
    }

    /**
     * Reads the byte array QYJsonMessage.writeToParcel wrote; CREATOR below builds messages
     * through this path.
     */
    public GroupPlacardMessage(Parcel in) {
        decode(in.createByteArray());
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getGroup_id() {
        return group_id;
    }

    public void setGroup_id(String group_id) {
        this.group_id = group_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCreator_name() {
        return creator_name;
    }

    public void setCreator_name(String creator_name) {
        this.creator_name = creator_name;
    }

    public String getCreated_at() {
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public String getSettop() {
        return settop;
    }

    public void setSettop(String settop) {
        this.settop = settop;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    @Override
    protected void write(JSONObject json) {
        // Every key here must match one in read; extra and user are added afterwards by encode, so
        // no field may use either name.
        json.put("id", id);
        json.put("group_id", group_id);
        json.put("title", title);
        json.put("desc", desc);
        json.put("content", content);
        json.put("creator_name", creator_name);
        json.put("created_at", created_at);
        json.put("settop", settop);
        json.put("status", status);
    }

    @Override
    protected void read(JSONObject json) {
        // A missing key leaves its field null, and a non-string value becomes its text, so an id
        // of 42 reads as "42".
        id = json.getString("id");
        group_id = json.getString("group_id");
        title = json.getString("title");
        desc = json.getString("desc");
        content = json.getString("content");
        creator_name = json.getString("creator_name");
        created_at = json.getString("created_at");
        settop = json.getString("settop");
        status = json.getString("status");
    }

    public static final Creator<GroupPlacardMessage> CREATOR = new Creator<GroupPlacardMessage>() {
        @Override
        public GroupPlacardMessage createFromParcel(Parcel source) {
            return new GroupPlacardMessage(source);
        }

        @Override
        public GroupPlacardMessage[] newArray(int size) {
            return new GroupPlacardMessage[size];
        }
    };
}
