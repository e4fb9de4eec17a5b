package com.galveza.component_chat.core;

public class FavoriteChoosePlugin {
}
