// Stand-in for the app's fork of iielse ImageViewer (com.github.iielse.imageviewer.model.ImageItem),
// which no registry serves: a viewer page for an image, GIF or video file. It carries the thumbnail
// and full-size addresses, the message it came from (favoriteKey, extra), the load state the
// loaders keep, and what recognition found in it (text, a QR code).
package com.github.iielse.imageviewer.model;

import com.github.iielse.imageviewer.core.Photo;

import java.io.File;
import java.util.Locale;

public class ImageItem implements Photo {

    public enum LoadState {
        LOADING, SUCCESS, ERROR
    }

    private static final String[] VIDEO_SUFFIXES = {".mp4", ".3gp", ".mov", ".webm", ".mkv", ".m3u8", ".avi"};

    public final long id;
    /** Key of the message this item came from, under which it can be kept as a favourite; empty if none. */
    public final String favoriteKey;
    public String thumbnailPath;
    public String filePath;
    public boolean isGif;
    public boolean hasQrCode;
    public boolean hasText;
    public LoadState loadState = LoadState.LOADING;
    public File file;
    private Object extra;

    public ImageItem(long id, String thumbnailPath, String filePath) {
        this(id, "", thumbnailPath, filePath);
    }

    public ImageItem(long id, String favoriteKey, String thumbnailPath, String filePath) {
        this.id = id;
        this.favoriteKey = favoriteKey;
        this.thumbnailPath = thumbnailPath;
        this.filePath = filePath;
    }

    @Override
    public long id() {
        return id;
    }

    /** 1 for a GIF (shown as a plain image), 3 for a video file, 2 for any other image. */
    @Override
    public int itemType() {
        if (isGif) {
            return 1;
        }
        String path = filePath == null ? "" : filePath.toLowerCase(Locale.ROOT);
        int query = path.indexOf('?');
        if (query >= 0) {
            path = path.substring(0, query);
        }
        for (String suffix : VIDEO_SUFFIXES) {
            if (path.endsWith(suffix)) {
                return 3;
            }
        }
        return 2;
    }

    /** The local copy of the image, once fetched. */
    public void setFile(File file) {
        this.file = file;
    }

    /** What the item was made from, e.g. a chat message. */
    public Object getExtra() {
        return extra;
    }

    public void setExtra(Object extra) {
        this.extra = extra;
    }
}
