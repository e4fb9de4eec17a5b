/*
 * Parcelable holder for a conversation's id, type name and display name, with a helper that maps
 * the stored type name onto a RongCloud ConversationType.
 */
package com.galveza.component_chat.models;

import android.os.Parcel;
import android.os.Parcelable;

import io.rong.imlib.model.Conversation;

/**
 * 会话类
 */
public class AYConversation implements Parcelable {
    private String conversationId;
    /**
     * 会话类型
     * @see io.rong.imlib.model.Conversation.ConversationType
     */
    private String conversationType;
    private String conversationName;

    public AYConversation() {

    }

    public String getConversationId() {
        return conversationId;
    }

    public String getConversationName() {
        return conversationName;
    }

    public String getConversationType() {
        return conversationType;
    }


    /**
     * 该功能只可转换内置的会话类型type
     * @return 会话类型type 内置或者枚举
     */
    public Conversation.ConversationType getConversationTypeToRongCloud(){
        // Needs conversationType to be set, since equals is called on it. Only the discussion,
        // group and system type names are recognized; any other string, such as the private type's
        // name, yields NONE.
        if(conversationType.equals(Conversation.ConversationType.DISCUSSION.getName()))
            return Conversation.ConversationType.DISCUSSION;
        else if(conversationType.equals(Conversation.ConversationType.GROUP.getName()))
            return Conversation.ConversationType.GROUP;
        else if(conversationType.equals(Conversation.ConversationType.SYSTEM.getName()))
            return  Conversation.ConversationType.SYSTEM;
        return Conversation.ConversationType.NONE;
    }

    public void setConversationId(String conversationId) {
        this.conversationId = conversationId;
    }

    public void setConversationName(String conversationName) {
        this.conversationName = conversationName;
    }

    public void setConversationType(String conversationType) {
        this.conversationType = conversationType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Writes id, then type, then name. The Parcel constructor reads them back in that same
        // order, so the two must change together.
        parcel.writeString(conversationId);
        parcel.writeString(conversationType);
        parcel.writeString(conversationName);
    }

    public static final Creator<AYConversation> CREATOR = new Creator<AYConversation>() {

        @Override
        public AYConversation createFromParcel(Parcel parcel) {
            return new AYConversation(parcel);
        }

        @Override
        public AYConversation[] newArray(int i) {
            // Returns an array of nulls of the requested size, as Parcelable.Creator requires.
            return new AYConversation[i];
        }
    };
    /**
     * Counterpart of writeToParcel; a null string written there reads back as null.
     */
    public AYConversation(Parcel parcel){
        this.conversationId = parcel.readString();
        this.conversationType = parcel.readString();
        this.conversationName = parcel.readString();
    }
}
