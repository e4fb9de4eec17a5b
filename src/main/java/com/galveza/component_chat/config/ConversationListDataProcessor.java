package com.galveza.component_chat.config;

public class ConversationListDataProcessor {
}
