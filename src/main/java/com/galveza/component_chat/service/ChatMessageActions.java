package com.galveza.component_chat.service;

public class ChatMessageActions {
}
