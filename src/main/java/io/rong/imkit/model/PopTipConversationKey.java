/*
 * Pairs a conversation's target id with its conversation type so the pair can act as a value key
 * and travel inside a Parcel. Instances come from obtain, from the no-argument constructor plus
 * setters, or from the Parcel constructor that CREATOR calls. equals and hashCode use the same two
 * fields, so two keys built separately for one conversation match in hash-based collections.
 */
package io.rong.imkit.model;

import android.os.Parcel;
import android.os.Parcelable;

import io.rong.imlib.model.Conversation;

import java.util.Objects;

public class PopTipConversationKey implements Parcelable {
    private String targetId;
    private Conversation.ConversationType conversationType;

    public static PopTipConversationKey obtain(
            String targetId, Conversation.ConversationType conversationType) {
        PopTipConversationKey conversationKey = new PopTipConversationKey();
        conversationKey.setTargetId(targetId);
        conversationKey.setConversationType(conversationType);
        return conversationKey;
    }

    public static final Creator<PopTipConversationKey> CREATOR =
            new Creator<PopTipConversationKey>() {
                @Override
                public PopTipConversationKey createFromParcel(Parcel source) {
                    return new PopTipConversationKey(source);
                }

                @Override
                public PopTipConversationKey[] newArray(int size) {
                    return new PopTipConversationKey[size];
                }
            };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        PopTipConversationKey that = (PopTipConversationKey) o;
        // The target id is compared by calling equals on it, so this key's targetId must be set
        // before comparing; the enum type is compared by identity.
        return targetId.equals(that.targetId) && conversationType == that.conversationType;
    }

    public Conversation.ConversationType getConversationType() {
        return conversationType;
    }

    public String getTargetId() {
        return targetId;
    }

    @Override
    public int hashCode() {
        return Objects.hash(targetId, conversationType);
    }

    public void setConversationType(Conversation.ConversationType conversationType) {
        this.conversationType = conversationType;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.targetId);
        // Writes the target id and then the type's name, and the Parcel constructor reads them
        // back in this same order, so the two must change together; the type must be set before
        // writing.
        dest.writeString(this.conversationType.getName());
    }

    public PopTipConversationKey() {}

    public PopTipConversationKey(Parcel in) {
        this.targetId = in.readString();
        String type = in.readString();
        // Rebuilds the enum with valueOf, which throws if the stored string names no constant or
        // is null.
        this.conversationType = Conversation.ConversationType.valueOf(type);
    }
}
