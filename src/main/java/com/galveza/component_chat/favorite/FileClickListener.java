package com.galveza.component_chat.favorite;

public class FileClickListener {
}
