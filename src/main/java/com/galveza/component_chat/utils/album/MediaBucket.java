package com.galveza.component_chat.utils.album;

public class MediaBucket {
}
