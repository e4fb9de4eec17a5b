package com.galveza.component_chat.provider;

public class StickerMessageItemProvider {
}
