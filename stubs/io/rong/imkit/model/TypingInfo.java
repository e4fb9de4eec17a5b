// Stand-in for RongCloud IMKit's io.rong.imkit.model.TypingInfo (not served by any registry): who is
// typing in a conversation, and what (text or voice).
package io.rong.imkit.model;

import java.util.List;

import io.rong.imlib.model.Conversation;

public class TypingInfo {
    public Conversation.ConversationType conversationType;
    public String targetId;
    /** Null when nobody is typing. */
    public List<TypingUserInfo> typingList;

    public static class TypingUserInfo {
        public enum Type {
            text, voice
        }

        public String userId;
        public Type type;
        public long sendTime;
    }
}
