/*
 * Single-method callback delivering one StickerItem result to its caller.
 */
package app.media.callback;

import app.picture.sticker.model.StickerItem;

import kotlin.Metadata;

@Metadata
public interface ResultCallback {
    void onResult(StickerItem stickerItem);
}
