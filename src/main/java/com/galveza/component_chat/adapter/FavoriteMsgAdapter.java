package com.galveza.component_chat.adapter;

public class FavoriteMsgAdapter {
}
