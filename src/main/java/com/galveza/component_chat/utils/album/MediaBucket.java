package com.galveza.component_chat.utils.album;

import java.util.List;

/** An album of the device: its name, first picture and the pictures and videos in it. */
public class MediaBucket {
    public int count = 0;
    public String bucketName;
    public String firstPic;
    public List<MediaItem> imageList;
}
