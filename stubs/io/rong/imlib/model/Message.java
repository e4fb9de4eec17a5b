// Stand-in for RongCloud IMLib's io.rong.imlib.model.Message (not served by any registry): one message
// of the local IM store: its conversation, direction, sender, send/receive state, times, type name
// ("RC:TxtMsg" ...) and body.
package io.rong.imlib.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;

import io.rong.common.ParcelUtils;
import io.rong.imlib.MessageTag;

public class Message implements Parcelable {

    public enum MessageDirection {
        SEND(1), RECEIVE(2);

        private final int value;

        MessageDirection(int value) { this.value = value; }

        public int getValue() { return value; }

        public static MessageDirection setValue(int value) { return value == 2 ? RECEIVE : SEND; }
    }

    public enum SentStatus {
        SENDING(10), FAILED(20), SENT(30), RECEIVED(40), READ(50), DESTROYED(60), CANCELED(70);

        private final int value;

        SentStatus(int value) { this.value = value; }

        public int getValue() { return value; }

        public static SentStatus setValue(int value) {
            for (SentStatus s : values()) if (s.value == value) return s;
            return SENDING;
        }
    }

    /** Receive-side flags of a message: read, listened (voice). */
    public static class ReceivedStatus {
        private static final int READ = 1;
        private static final int LISTENED = 2;
        /**
         * Only the read and listened bits have accessors here. RongCloud's ReceivedStatus also has
         * downloaded, retrieved and multiple-receive flags, which this stub neither reads nor
         * sets. Any such bits passed to the constructor still stay in flag and come back from
         * getFlag.
         */
        private int flag;

        public ReceivedStatus(int flag) { this.flag = flag; }

        public int getFlag() { return flag; }

        public boolean isRead() { return (flag & READ) != 0; }

        public void setRead() { flag |= READ; }

        public boolean isListened() { return (flag & LISTENED) != 0; }

        public void setListened() { flag |= LISTENED; }

    }

    private Conversation.ConversationType conversationType;
    private String targetId;
    private int messageId;
    private MessageDirection messageDirection = MessageDirection.SEND;
    private String senderUserId;
    private ReceivedStatus receivedStatus = new ReceivedStatus(0);
    private SentStatus sentStatus = SentStatus.SENDING;
    private long receivedTime;
    private long sentTime;
    private long readTime;
    private String objectName;
    private MessageContent content;
    private String extra;
    private String uId;
    private ReadReceiptInfo readReceiptInfo;
    private HashMap<String, String> expansion;
    private MessagePushConfig messagePushConfig;
    private boolean canIncludeExpansion;

    public Message() {
    }

    public static Message obtain(String targetId, Conversation.ConversationType type, MessageContent content) {
        Message message = new Message();
        message.targetId = targetId;
        message.conversationType = type;
        message.setContent(content);
        return message;
    }

    /** The "XX:Name" type name from the body class's @MessageTag, or null. */
    public static String objectNameOf(MessageContent content) {
        if (content == null) return null;
        MessageTag tag = content.getClass().getAnnotation(MessageTag.class);
        return tag == null ? null : tag.value();
    }

    public Conversation.ConversationType getConversationType() { return conversationType; }

    public void setConversationType(Conversation.ConversationType conversationType) { this.conversationType = conversationType; }

    public String getTargetId() { return targetId; }

    public void setTargetId(String targetId) { this.targetId = targetId; }

    public int getMessageId() { return messageId; }

    public void setMessageId(int messageId) { this.messageId = messageId; }

    public MessageDirection getMessageDirection() { return messageDirection; }

    public void setMessageDirection(MessageDirection messageDirection) { this.messageDirection = messageDirection; }

    public String getSenderUserId() { return senderUserId; }

    public void setSenderUserId(String senderUserId) { this.senderUserId = senderUserId; }

    public ReceivedStatus getReceivedStatus() { return receivedStatus; }

    public void setReceivedStatus(ReceivedStatus receivedStatus) { this.receivedStatus = receivedStatus; }

    public SentStatus getSentStatus() { return sentStatus; }

    public void setSentStatus(SentStatus sentStatus) { this.sentStatus = sentStatus; }

    public long getReceivedTime() { return receivedTime; }

    public long getSentTime() { return sentTime; }

    public void setSentTime(long sentTime) { this.sentTime = sentTime; }

    public long getReadTime() { return readTime; }

    public void setReadTime(long readTime) { this.readTime = readTime; }

    public String getObjectName() { return objectName; }

    public void setObjectName(String objectName) { this.objectName = objectName; }

    public MessageContent getContent() { return content; }

    /** Sets the body; its @MessageTag names the message type. */
    public void setContent(MessageContent content) {
        this.content = content;
        String name = objectNameOf(content);
        if (name != null) objectName = name;
    }

    public String getExtra() { return extra; }

    public void setExtra(String extra) { this.extra = extra; }

    public String getUId() { return uId; }

    public void setUId(String uId) { this.uId = uId; }

    public ReadReceiptInfo getReadReceiptInfo() { return readReceiptInfo; }

    public void setReadReceiptInfo(ReadReceiptInfo readReceiptInfo) { this.readReceiptInfo = readReceiptInfo; }

    public HashMap<String, String> getExpansion() { return expansion; }

    /** Sets the key-value expansion; a message with one can carry later expansion updates. */
    public void setExpansion(HashMap<String, String> expansion) {
        this.expansion = expansion;
        if (expansion != null) canIncludeExpansion = true;
    }

    public boolean isCanIncludeExpansion() { return canIncludeExpansion; }

    public MessagePushConfig getMessagePushConfig() { return messagePushConfig; }

    public void setMessagePushConfig(MessagePushConfig messagePushConfig) { this.messagePushConfig = messagePushConfig; }

    /** A copy with its own state, as the IM hands out what it read, so callers never change the store's record. */
    public Message copy() {
        Message m = new Message();
        m.conversationType = conversationType;
        m.targetId = targetId;
        m.messageId = messageId;
        m.messageDirection = messageDirection;
        m.senderUserId = senderUserId;
        m.receivedStatus = receivedStatus == null ? null : new ReceivedStatus(receivedStatus.getFlag());
        m.sentStatus = sentStatus;
        m.receivedTime = receivedTime;
        m.sentTime = sentTime;
        m.readTime = readTime;
        m.objectName = objectName;
        m.content = content;
        m.extra = extra;
        m.uId = uId;
        m.readReceiptInfo = readReceiptInfo;
        m.expansion = expansion == null ? null : new HashMap<>(expansion);
        m.messagePushConfig = messagePushConfig;
        m.canIncludeExpansion = canIncludeExpansion;
        return m;
    }

    protected Message(Parcel in) {
        int type = in.readInt();
        conversationType = type < 0 ? null : Conversation.ConversationType.setValue(type);
        targetId = ParcelUtils.readFromParcel(in);
        messageId = in.readInt();
        messageDirection = MessageDirection.setValue(in.readInt());
        senderUserId = ParcelUtils.readFromParcel(in);
        receivedStatus = new ReceivedStatus(in.readInt());
        sentStatus = SentStatus.setValue(in.readInt());
        receivedTime = in.readLong();
        sentTime = in.readLong();
        readTime = in.readLong();
        objectName = ParcelUtils.readFromParcel(in);
        content = in.readParcelable(getClass().getClassLoader());
        extra = ParcelUtils.readFromParcel(in);
        uId = ParcelUtils.readFromParcel(in);
        @SuppressWarnings("unchecked")
        HashMap<String, String> map = (HashMap<String, String>) in.readSerializable();
        expansion = map;
        canIncludeExpansion = in.readInt() == 1;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(conversationType == null ? -1 : conversationType.getValue());
        ParcelUtils.writeToParcel(dest, targetId);
        dest.writeInt(messageId);
        dest.writeInt(messageDirection == null ? 1 : messageDirection.getValue());
        ParcelUtils.writeToParcel(dest, senderUserId);
        dest.writeInt(receivedStatus == null ? 0 : receivedStatus.getFlag());
        dest.writeInt(sentStatus == null ? SentStatus.SENDING.getValue() : sentStatus.getValue());
        dest.writeLong(receivedTime);
        dest.writeLong(sentTime);
        dest.writeLong(readTime);
        ParcelUtils.writeToParcel(dest, objectName);
        dest.writeParcelable(content, flags);
        ParcelUtils.writeToParcel(dest, extra);
        ParcelUtils.writeToParcel(dest, uId);
        dest.writeSerializable(expansion);
        dest.writeInt(canIncludeExpansion ? 1 : 0);
    }

    @Override
    public int describeContents() { return 0; }

    public static final Creator<Message> CREATOR = new Creator<Message>() {
        @Override
        public Message createFromParcel(Parcel source) { return new Message(source); }

        @Override
        public Message[] newArray(int size) { return new Message[size]; }
    };
}
