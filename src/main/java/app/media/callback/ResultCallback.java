package app.media.callback;

import app.picture.sticker.model.StickerItem;

import r.j_2;

@j_2
public interface ResultCallback {
    /**
     * Delivers the resulting StickerItem to the caller.
     */
    void onResult(StickerItem stickerItem);
}
