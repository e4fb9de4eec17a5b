package com.galveza.component_chat.chat;

public class ChatMessageActions {
}
