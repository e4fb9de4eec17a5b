package com.galveza.component_chat.api;

/**
 * Whether the chat's own announcement endpoints are used (true) for group announcements; the
 * announcement screens read it before each request.
 */
public class ChatApiConfig {
    public static boolean isChatInterface = true;
}
