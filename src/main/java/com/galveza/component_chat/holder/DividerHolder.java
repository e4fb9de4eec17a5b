package com.galveza.component_chat.holder;

public class DividerHolder {
}
