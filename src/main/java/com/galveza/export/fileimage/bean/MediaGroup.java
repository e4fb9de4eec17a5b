package com.galveza.export.fileimage.bean;

import java.util.List;

/**
 * One album (media store bucket) with its items; cover is the path of the item shown for it.
 */
public class MediaGroup {

    private String bucketId;
    private String bucketName;
    private String cover;
    private List<MediaItem> mediaItemList;

    public String getBucketId() {
        return bucketId;
    }

    public void setBucketId(String bucketId) {
        this.bucketId = bucketId;
    }

    public String getBucketName() {
        return bucketName;
    }

    public void setBucketName(String bucketName) {
        this.bucketName = bucketName;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public List<MediaItem> getMediaItemList() {
        return mediaItemList;
    }

    public void setMediaItemList(List<MediaItem> mediaItemList) {
        this.mediaItemList = mediaItemList;
    }
}
