// Stand-in for RongCloud's sticker plugin io.rong.sticker.businesslogic.StickerSearchManager (not
// served by any registry): finds installed stickers whose digest matches the typed text. Sticker
// packages come from RongCloud's sticker service, which cannot be reached, so none is installed and
// nothing matches.
package io.rong.sticker.businesslogic;

import java.util.ArrayList;
import java.util.List;

import io.rong.sticker.model.Sticker;

public class StickerSearchManager {
    private static final StickerSearchManager INSTANCE = new StickerSearchManager();

    public static StickerSearchManager getInstance() {
        return INSTANCE;
    }

    public List<Sticker> getMatchedStickers(String text) {
        return new ArrayList<>();
    }
}
