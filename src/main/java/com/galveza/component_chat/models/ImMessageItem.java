package com.galveza.component_chat.models;

import com.alibaba.fastjson.annotation.JSONField;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

/**
 * A message as the server's history and favourites list it: its UId, time (ms), object name
 * (classname, e.g. "RC:FileMsg"), body as JSON text (content), conversation (targetType as a
 * ConversationType value, targetId) and sender. message is the body decoded by the caller.
 */
public class ImMessageItem {
    private String msgUID;
    private long dateTime;
    private String classname;
    private String content;
    private int targetType;
    private String targetId;
    private String fromUserId;
    private String realName;
    private int index;
    @JSONField(serialize = false, deserialize = false)
    public MessageContent message;

    public String getMsgUID() {
        return msgUID;
    }

    public void setMsgUID(String msgUID) {
        this.msgUID = msgUID;
    }

    public long getDateTime() {
        return dateTime;
    }

    public void setDateTime(long dateTime) {
        this.dateTime = dateTime;
    }

    public String getClassname() {
        return classname;
    }

    public void setClassname(String classname) {
        this.classname = classname;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getTargetType() {
        return targetType;
    }

    public void setTargetType(int targetType) {
        this.targetType = targetType;
    }

    public String getTargetId() {
        return targetId;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public String getFromUserId() {
        return fromUserId;
    }

    public void setFromUserId(String fromUserId) {
        this.fromUserId = fromUserId;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    @JSONField(serialize = false)
    public MessageContent getMessage() {
        return message;
    }

    public void setMessage(MessageContent message) {
        this.message = message;
    }

    /** The item as an IM message (for forwarding, downloading or opening its file). */
    @JSONField(serialize = false)
    public Message getRongMessage() {
        Message rongMessage = Message.obtain(targetId, Conversation.ConversationType.setValue(targetType), message);
        rongMessage.setUId(msgUID);
        rongMessage.setSentTime(dateTime);
        rongMessage.setSenderUserId(fromUserId);
        rongMessage.setObjectName(classname);
        return rongMessage;
    }
}
