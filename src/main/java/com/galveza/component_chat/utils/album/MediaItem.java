/*
 * Describes one media-store entry for the picture chooser: its kind is fixed at construction and
 * the other fields are filled in through setters. Natural ordering sorts by creation time alone.
 */
package com.galveza.component_chat.utils.album;

import androidx.annotation.NonNull;

/** A picture, GIF or video of the device's media store; newest first in natural order. */
public class MediaItem implements Comparable<MediaItem> {

    public enum MediaType {
        IMAGE, GIF, VIDEO
    }

    /**
     * Final and set only in the constructor, so an item never changes between image, GIF and
     * video.
     */
    private final MediaType mediaType;
    private String imageId;
    private String imagePath;
    private long mediaSize;
    private long createTime;
    /** Length of a video in ms. */
    private long mediaDuring;

    public MediaItem(MediaType mediaType) {
        this.mediaType = mediaType;
    }

    public MediaType getMediaType() {
        return mediaType;
    }

    public String getImageId() {
        return imageId;
    }

    public void setImageId(String imageId) {
        this.imageId = imageId;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public long getMediaSize() {
        return mediaSize;
    }

    public void setMediaSize(long mediaSize) {
        this.mediaSize = mediaSize;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getMediaDuring() {
        return mediaDuring;
    }

    public void setMediaDuring(long mediaDuring) {
        this.mediaDuring = mediaDuring;
    }

    @Override
    public int compareTo(@NonNull MediaItem other) {
        // The arguments are swapped to sort newest first: for items created at 200 and at 100,
        // Long.compare(100, 200) is negative, so the 200 item sorts first; equal times compare as
        // 0.
        return Long.compare(other.createTime, createTime);
    }
}
