/*
 * Holds one media store entry plus the picker's choices for it (send the original, the compressed
 * copy's path, the edited copy's path) and carries it between pages as a Parcelable. writeToParcel
 * and the Parcel constructor write and read the same twelve fields in the same order, and CREATOR
 * rebuilds items through that constructor. equals and hashCode both use path alone, so a set or a
 * list lookup treats two items with the same path as one, whatever their sizes, flags or edit
 * paths.
 */
package com.galveza.export.fileimage.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

/**
 * One picture or video of the media store as the pickers pass it around. Two items are equal when
 * their paths are, so a selection survives being sent between pages.
 */
public class MediaItem implements Parcelable {

    private String path;
    private String mimeType;
    private long size;
    private long duration;
    private long createTime;
    private String bucketId;
    private String bucketName;
    /**
     * Defaults to IMAGE, so an item made with the no-argument constructor reads as a picture until
     * set; it must be non-null when parcelled, since writeToParcel calls ordinal() on it.
     */
    private MediaType mediaType = MediaType.IMAGE;
    /**
     * Send the original file instead of a compressed copy.
     */
    private boolean origin;
    private String compressPath;
    private boolean edit;
    private String editPath;

    public MediaItem() {
    }

    /**
     * Reads in exactly the order writeToParcel writes; adding a field to one and not the other, or
     * in another place, shifts every later value, e.g. a long read where a string was written.
     */
    protected MediaItem(Parcel in) {
        path = in.readString();
        mimeType = in.readString();
        size = in.readLong();
        duration = in.readLong();
        createTime = in.readLong();
        bucketId = in.readString();
        bucketName = in.readString();
        // The enum travels as its ordinal (IMAGE 0, GIF 1, VIDEO 2), so reordering or inserting
        // MediaType constants changes what parcels already sent decode to, and an index outside
        // values() throws ArrayIndexOutOfBoundsException.
        mediaType = MediaType.values()[in.readInt()];
        // A boolean travels as one byte, 1 for true and 0 for false, matching the writeByte calls
        // below.
        origin = in.readByte() != 0;
        compressPath = in.readString();
        edit = in.readByte() != 0;
        editPath = in.readString();
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getMimeType() {
        return mimeType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    /**
     * Length of a video in milliseconds, 0 for pictures.
     */
    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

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

    public MediaType getMediaType() {
        return mediaType;
    }

    public void setMediaType(MediaType mediaType) {
        this.mediaType = mediaType;
    }

    public boolean isOrigin() {
        return origin;
    }

    public void setOrigin(boolean origin) {
        this.origin = origin;
    }

    public String getCompressPath() {
        return compressPath;
    }

    public void setCompressPath(String compressPath) {
        this.compressPath = compressPath;
    }

    /**
     * True once the picture was edited; the edited copy is at getEditPath.
     */
    public boolean isEdit() {
        return edit;
    }

    public void setEdit(boolean edit) {
        this.edit = edit;
    }

    public String getEditPath() {
        return editPath;
    }

    public void setEditPath(String editPath) {
        this.editPath = editPath;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // TextUtils.equals also counts two null paths as equal, so any two items without a path
        // are equal to each other.
        return o instanceof MediaItem && TextUtils.equals(path, ((MediaItem) o).path);
    }

    @Override
    public int hashCode() {
        // A null path hashes to 0, which keeps hashCode in step with equals treating null paths as
        // equal.
        return path == null ? 0 : path.hashCode();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
        dest.writeString(mimeType);
        dest.writeLong(size);
        dest.writeLong(duration);
        dest.writeLong(createTime);
        dest.writeString(bucketId);
        dest.writeString(bucketName);
        dest.writeInt(mediaType.ordinal());
        dest.writeByte((byte) (origin ? 1 : 0));
        dest.writeString(compressPath);
        dest.writeByte((byte) (edit ? 1 : 0));
        dest.writeString(editPath);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so there is nothing special to report.
        return 0;
    }

    /**
     * Android finds the creator through a public static field named CREATOR, so this name must not
     * change.
     */
    public static final Creator<MediaItem> CREATOR = new Creator<MediaItem>() {
        @Override
        public MediaItem createFromParcel(Parcel in) {
            return new MediaItem(in);
        }

        @Override
        public MediaItem[] newArray(int size) {
            return new MediaItem[size];
        }
    };
}
