package app.picture.sticker.listener;

import app.picture.sticker.model.StickerItem;

/**
 * Receives a sticker that was created or edited (e.g. by the text dialog).
 */
public interface ItemListener {
    void onItemChanged(StickerItem item);
}
