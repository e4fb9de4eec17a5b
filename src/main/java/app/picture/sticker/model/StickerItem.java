package app.picture.sticker.model;

import android.graphics.Bitmap;

/**
 * A sticker on the picture editor: its bitmap, the text it was made from (empty for an image
 * sticker), and its placement. Offsets are the sticker's centre in image coordinates; 0 means not
 * placed yet.
 */
public final class StickerItem {
    private Bitmap bitmap;
    private String description;
    private float rotation;
    private float scale;
    private float offsetX;
    private float offsetY;

    public StickerItem(Bitmap bitmap, String description, float rotation, float scale, float offsetX, float offsetY) {
        this.bitmap = bitmap;
        this.description = description == null ? "" : description;
        this.rotation = rotation;
        this.scale = scale;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
    }

    /** A new, unplaced sticker: no text, no rotation, scale 1. */
    public StickerItem(Bitmap bitmap) {
        this(bitmap, "", 0f, 1f, 0f, 0f);
    }

    /**
     * Form with a mask of arguments to leave at their defaults (2 description, 4 rotation,
     * 8 scale, 16 offsetX, 32 offsetY), as the editor dialogs call it.
     */
    public StickerItem(Bitmap bitmap, String description, float rotation, float scale, float offsetX, float offsetY,
                       int defaultsMask, Object unused) {
        this(bitmap,
                (defaultsMask & 2) != 0 ? "" : description,
                (defaultsMask & 4) != 0 ? 0f : rotation,
                (defaultsMask & 8) != 0 ? 1f : scale,
                (defaultsMask & 16) != 0 ? 0f : offsetX,
                (defaultsMask & 32) != 0 ? 0f : offsetY);
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description == null ? "" : description;
    }

    public float getRotation() {
        return rotation;
    }

    public float getScale() {
        return scale;
    }

    public float getOffsetX() {
        return offsetX;
    }

    public float getOffsetY() {
        return offsetY;
    }
}
