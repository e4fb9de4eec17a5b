package com.galveza.component_chat;

public class ImageHistoryFragment {
}
