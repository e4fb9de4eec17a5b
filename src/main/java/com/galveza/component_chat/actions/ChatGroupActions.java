package com.galveza.component_chat.actions;

public class ChatGroupActions {
}
