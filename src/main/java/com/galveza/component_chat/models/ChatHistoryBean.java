/*
 * Pairs a conversation's identity and display data with a selection flag for a list where the user
 * ticks conversations to clear. The conversation part is final and set once. Only selected
 * changes, and it starts as false.
 */
package com.galveza.component_chat.models;

import io.rong.imlib.model.Conversation;

/** A conversation offered for clearing its history, and whether the user ticked it. */
public class ChatHistoryBean {
    private final ConversationInfo conversationInfo;
    private boolean selected;

    public ChatHistoryBean(ConversationInfo conversationInfo) {
        this.conversationInfo = conversationInfo;
    }

    public ConversationInfo getConversationInfo() {
        return conversationInfo;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * The conversation type is kept together with targetId, because the target id alone does not
     * tell which kind of conversation it belongs to.
     */
    public static class ConversationInfo {
        private final Conversation.ConversationType conversationType;
        private final String targetId;
        private final String name;
        private final String avatar;

        public ConversationInfo(Conversation.ConversationType conversationType, String targetId, String name, String avatar) {
            this.conversationType = conversationType;
            this.targetId = targetId;
            this.name = name;
            this.avatar = avatar;
        }

        public Conversation.ConversationType getConversationType() {
            return conversationType;
        }

        public String getTargetId() {
            return targetId;
        }

        public String getName() {
            return name;
        }

        public String getAvatar() {
            return avatar;
        }
    }
}
