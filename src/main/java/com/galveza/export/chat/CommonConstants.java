package com.galveza.export.chat;

/**
 * Values shared between the chat module and the host.
 */
public class CommonConstants {

    /**
     * What a tapped push notification opens, sent as the serializable extra "PushClickType".
     */
    public enum PushClickType {
        ConversationList,
        Conversation,
        ServiceNotice
    }
}
