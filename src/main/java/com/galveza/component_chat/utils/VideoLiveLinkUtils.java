package com.galveza.component_chat.utils;

public class VideoLiveLinkUtils {
}
